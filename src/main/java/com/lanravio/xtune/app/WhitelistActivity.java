package com.lanravio.xtune.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.blancco.diagnostics.btg.R;

import garteto.whitelist.PackageWhitelistStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Edits the packages that cleaning never kills: "Add" picks installed apps in
 * AddPackackgeActivity, "Remove" drops the checked ones.
 */
public class WhitelistActivity extends AppCompatActivity {

	static final int ADD_PACKAGES = 1;

	private PackageWhitelistStore store;
	WhitelistAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whitelist);
		store = new PackageWhitelistStore(this);
		store.open();
		adapter = new WhitelistAdapter();
		((ListView) findViewById(R.id.whitelist_list)).setAdapter(adapter);
		((Button) findViewById(R.id.add_package_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WhitelistActivity.this, AddPackackgeActivity.class), ADD_PACKAGES);
			}
		});
		((Button) findViewById(R.id.remove_package_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String packageName : adapter.checkedPackages) {
					store.removePackage(packageName);
				}
				adapter.reload();
			}
		});
		adapter.reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_PACKAGES && resultCode == 1 && data != null) {
			for (String packageName : data.getStringArrayExtra("packagedata")) {
				store.addPackage(packageName);
			}
			adapter.reload();
		}
	}

	@Override
	protected void onDestroy() {
		store.close();
		super.onDestroy();
	}

	class WhitelistAdapter extends BaseAdapter {
		final Set<String> checkedPackages = new HashSet<>();
		private List<String> packages = new ArrayList<>();

		void reload() {
			packages = store.getPackages();
			checkedPackages.clear();
			notifyDataSetChanged();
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
			row.setOnCheckedChangeListener(new WhitelistCheckedListener(this));
			return row;
		}
	}
}
