package com.lanravio.xtune.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable apps; "Done" returns the checked packages (result code 1, extra
 * "packagedata").
 */
public class AddPackackgeActivity extends AppCompatActivity {

	PackageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_package);
		List<String> packages = new ArrayList<>();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, PackageManager.GET_META_DATA)) {
			String packageName = info.activityInfo.packageName;
			if (!packageName.equals(getPackageName()) && !packages.contains(packageName)) {
				packages.add(packageName);
			}
		}
		adapter = new PackageListAdapter(packages);
		((ListView) findViewById(R.id.package_list)).setAdapter(adapter);
		((Button) findViewById(R.id.add_selected_button)).setOnClickListener(new AddPackageClickListener(this));
	}

	class PackageListAdapter extends BaseAdapter {
		final Set<String> checkedPackages = new LinkedHashSet<>();
		private final List<String> packages;

		PackageListAdapter(List<String> packages) {
			this.packages = packages;
		}

		Set<String> getCheckedPackages() {
			return checkedPackages;
		}

		@Override
		public int getCount() {
			return packages.size();
		}

		@Override
		public Object getItem(int position) {
			return packages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckBox row = (CheckBox) getLayoutInflater().inflate(R.layout.item_package, parent, false);
			String packageName = packages.get(position);
			row.setText(packageName);
			row.setTag(packageName);
			row.setChecked(checkedPackages.contains(packageName));
			row.setOnCheckedChangeListener(new AddPackageCheckedListener(this));
			return row;
		}
	}
}
