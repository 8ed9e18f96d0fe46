/*
 * Builds the expandable list of test categories from the application's test records. refresh scans
 * the flat record list once to derive category names, icons and child counts. The view methods
 * then query the application by category name each time a row is drawn. refresh must run before
 * the list is displayed, because it sets application, which getChildView, getGroupView and
 * getTestAt dereference; clear empties the category lists but keeps application.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.TestDetail;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;

/*
 * Adapter for the expandable list of test categories and their tests.
 */
public class TestListAdapter extends BaseExpandableListAdapter {
	/**
	 * Parallel lists: index i in categoryNames, categoryImageNames and childCounts describes the
	 * same group.
	 */
	ArrayList<String> categoryNames;
	ArrayList<String> categoryImageNames;
	Context context;
	MobileDiagnosticApplication application;
	ArrayList<Integer> childCounts;
	/**
	 * Counts records with an image since the last record without one. As a field it is not reset
	 * when refresh starts, so a count left over from a list that did not end on an imageless
	 * record carries into the next refresh.
	 */
	int runningCount = 0;

	public TestListAdapter(Context context) {
		categoryNames = new ArrayList<String>();
		categoryImageNames = new ArrayList<String>();
		childCounts = new ArrayList<Integer>();
		this.context = context;
	}

	public void refresh(Context context) {
		this.context = context;
		categoryNames.removeAll(categoryNames);
		categoryImageNames.removeAll(categoryImageNames);
		childCounts.removeAll(childCounts);
		application = (MobileDiagnosticApplication) this.context
				.getApplicationContext();
		ArrayList<TestDetail> records = application.getTestRecords(0, 0, "");
		for (int count = 0; count < records.size(); count++) {
			TestDetail detail = records.get(count);
			// Records are read as runs of tests with an image, each closed by one imageless
			// header. For example, A, B, header X yields group X with 2 children, named by X's
			// testResultValue and iconed by X's testId.
			if (!detail.getImage().equalsIgnoreCase("")) {
				runningCount++;

			} else {
				// a record without an image closes a category
				if (runningCount == 0) {

				} else {
					// An imageless record with no tests before it adds no group, so empty runs
					// never appear.
					categoryNames.add(detail.getTestResultValue());
					categoryImageNames.add(detail.getTestId());
					childCounts.add(runningCount);
					runningCount = 0;
				}
			}
		}
		records.removeAll(records);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TestDetail testDetail;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expand_child_view,
					null);
		}

		// The records are fetched again for every row drawn. childPosition must fall within this
		// fetched list, which is sized independently of the count stored in childCounts.
		ArrayList<TestDetail> testRecordsData = application.getTestRecords(0,
				0, categoryNames.get(groupPosition));
		testDetail = testRecordsData.get(childPosition);
		TextView test_name = (TextView) convertView
				.findViewById(R.id.child_name);
		int resourceId = testDetail.getSdkTestId();
		// The label comes from the string resource test_id_<sdkTestId>; an unknown id gives resId
		// 0 and an empty label.
		String res = "test_id_" + resourceId;
		int resId = context.getResources().getIdentifier(res, "string",
				context.getPackageName());
		String testNameText = (resId == 0) ? "" : context.getResources()
				.getString(resId);
		test_name.setText(testNameText);

		TextView controllername = (TextView) convertView
				.findViewById(R.id.controllername);

		ImageView test_tick = (ImageView) convertView
				.findViewById(R.id.child_verdict);
		int value = testRecordsData.get(childPosition).getTestResult();

		// When the boolean preference stored under DiagnosticConstants.falseString is true,
		// results are shown as pass/fail: 1 gives a tick, 0 a cross, 5 the performed tick and
		// anything else a question mark.
		if (PreferenceHelper.getBoolean(application, DiagnosticConstants.falseString,
				false)) {
			switch (value) {

			case 1:
				test_tick.setImageResource(R.drawable.ic_pass_tick);
				break;

			case 0:
				test_tick.setImageResource(R.drawable.ic_fail_cross);
				break;
			case 5:
				test_tick.setImageResource(R.drawable.ic_performed_tick);
				break;
			default:
				test_tick.setImageResource(R.drawable.ic_not_perform_qm);
				break;

			}
		} else {
			// With the preference off, pass and fail both show the performed tick, so outcomes are
			// not distinguished.
			switch (value) {

			case 1:
				test_tick.setImageResource(R.drawable.ic_performed_tick);
				break;

			case 0:
				test_tick.setImageResource(R.drawable.ic_performed_tick);
				break;
			case 5:// Performed test
				test_tick.setImageResource(R.drawable.ic_performed_tick);
				break;
			default:
				test_tick.setImageResource(R.drawable.ic_not_perform_qm);
				break;
			}
		}
		// setting image
		ImageView test_image = (ImageView) convertView
				.findViewById(R.id.child_image);
		String testImageGrey = testRecordsData.get(childPosition).getTestId()
				+ "_" + "grey";
		// getIdentifier returns 0 when no drawable named <testId>_grey exists, and setting
		// resource 0 leaves the image empty.
		int id = context.getResources().getIdentifier(testImageGrey,
				"drawable", context.getPackageName());

		test_image.setImageResource(id);

		// A non-zero getTestName marks the row clickable and hides the grey icon; zero shows the
		// icon and marks the row not clickable.
		if (testDetail.getTestName() != 0) {
			convertView.setClickable(true);
			test_image.setVisibility(View.INVISIBLE);
		} else {
			convertView.setClickable(false);
			test_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the count stored by refresh, not the size of the records fetched now.
		return childCounts.get(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return categoryNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expand_group_view,
					null);
		}
		ImageView triangle = (ImageView) convertView
				.findViewById(R.id.expan_header_right_arrow);
		if (isExpanded) {
			triangle.setImageResource(R.drawable.ic_expand_minus);
		} else {
			triangle.setImageResource(R.drawable.ic_expand_plus);
		}
		boolean testFailed = false;
		boolean testSkipped = false;
		boolean testPerformed = false;
		boolean testAborted = false;
		String catName = categoryNames.get(groupPosition);
		ArrayList<TestDetail> records = application.getTestRecords(0, 0,
				catName);
		for (int count = 0; count < records.size(); count++) {
			records.get(count).getTestResult();
			TestDetail detail = records.get(count);
			// Precedence after the loop: any failure wins, then aborted (-2), skipped (2) and
			// performed (5). A category holding only passes (1) or other codes gets the pass tick.
			if (detail.getTestResult() == 0) {
				testFailed = true;
			} else if (records.get(count).getTestResult() == 1) {
				// a passed test does not change the category verdict
			} else if (records.get(count).getTestResult() == 5) {
				testPerformed = true;
			} else if (records.get(count).getTestResult() == -2) {
				testAborted = true;
			} else if (records.get(count).getTestResult() == 2) {
				testSkipped = true;
			}
		}

		TextView categoryName = (TextView) convertView
				.findViewById(R.id.expan_category_name);
		// The name comes from the string resource category_name_<name>, and is empty when that
		// resource is missing.
		String res = "category_name_" + catName;
		int resId = context.getResources().getIdentifier(res, "string",
				context.getPackageName());
		String DisplayCatgeoryName = (resId == 0) ? "" : context
				.getResources().getString(resId);
		categoryName.setText(DisplayCatgeoryName);

		ImageView cat_ver = (ImageView) convertView.findViewById(R.id.cat_ver);
		if (PreferenceHelper.getBoolean(application, DiagnosticConstants.falseString,
				false)) {
			if (testFailed)
				cat_ver.setImageResource(R.drawable.ic_fail_cross);
			else if (testAborted)
				cat_ver.setImageResource(R.drawable.ic_not_perform_qm);
			else if (testSkipped)
				cat_ver.setImageResource(R.drawable.ic_not_perform_qm);
			else if (testPerformed)
				cat_ver.setImageResource(R.drawable.ic_performed_tick);
			else
				cat_ver.setImageResource(R.drawable.ic_pass_tick);
		} else {
			// With the preference off, every category shows the performed tick unless it holds an
			// aborted or skipped test and no failure.
			if (testFailed)
				cat_ver.setImageResource(R.drawable.ic_performed_tick);
			else if (testAborted)
				cat_ver.setImageResource(R.drawable.ic_not_perform_qm);
			else if (testSkipped)
				cat_ver.setImageResource(R.drawable.ic_not_perform_qm);
			else if (testPerformed)
				cat_ver.setImageResource(R.drawable.ic_performed_tick);
			else
				cat_ver.setImageResource(R.drawable.ic_performed_tick);
		}

		// A group with zero children shows the question mark whatever the loop found.
		if (childCounts.get(groupPosition) == 0) {
			cat_ver.setImageResource(R.drawable.ic_not_perform_qm);
		}

		// The group icon is the header record's testId plus _grey, resolved the same way as the
		// child icons.
		String hwImageGrey = categoryImageNames.get(groupPosition) + "_"
				+ "grey";
		ImageView cat_image = (ImageView) convertView
				.findViewById(R.id.cat_image);

		int id = context.getResources().getIdentifier(hwImageGrey, "drawable",
				context.getPackageName());
		cat_image.setImageResource(id);

		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Leaves runningCount and application as they are, so a following refresh continues from them.
	 */
	public void clear() {
		categoryNames.removeAll(categoryNames);
		categoryImageNames.removeAll(categoryImageNames);
		childCounts.removeAll(childCounts);
	}

	/**
	 * Uses the same lookup as getChildView. ArrayList.get throws IndexOutOfBoundsException when
	 * childPosition is outside the list fetched for that category.
	 */
	public TestDetail getTestAt(int groupPosition, int childPosition) {
		ArrayList<TestDetail> testRecordsData = application.getTestRecords(0,
				0, categoryNames.get(groupPosition));
		return testRecordsData.get(childPosition);
	}
}
