/*
 * Backs a grid of test tiles for one panel. loadItems stores the context and application, empties
 * three parallel lists of image names, test names and ids, and, only for the panel named by the
 * test_wizard string, fills them from the application's test query, leaving out tests the
 * application lists as passed. getView builds each tile from those lists: a grey image, a
 * localized title from a test_id_ string resource, and a background and result badge chosen from
 * the application's count for that test name. loadItems must run before getView, which uses the
 * context and application it sets.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;

public class GridPanelAdapter extends BaseAdapter {
    private String logTag = "GridPanel";

	private Context context;
	public ArrayList<String> names;
	public ArrayList<String> images;
	/**
	 * testNames, testIds and imageNames are parallel: entry i of each describes the same tile, and
	 * getCount uses testNames alone.
	 */
	private ArrayList<String> testNames = new ArrayList<String>();
	private ArrayList<Integer> testIds = new ArrayList<Integer>();
	private ArrayList<String> imageNames = new ArrayList<String>();
    /**
     * Static, so it is shared by every instance; each constructor call sets it true, and it is
     * passed to the application's query.
     */
    private static boolean firstTimeFetch;
	MobileDiagnosticApplication app;
	public GridPanelAdapter(String panelName) {
		firstTimeFetch = true;
        Log.e(logTag,"Constructor called..");
	}

	public int loadItems(String panelName,String tests, Context context, int panelNo) {
		// Stays -1 when the panel name does not match or something fails before the query runs.
		int status = -1;
		try {

			this.context = context;
            app = (MobileDiagnosticApplication)this.context.getApplicationContext();
            clearItems();
			// Only the test wizard panel loads anything; any other name leaves the lists empty
			// after clearItems.
			if (panelName.equalsIgnoreCase(this.context.getString(R.string.test_wizard)))
			{
				Log.e("MyCall","inside_if");
				status = queryTests(panelName, tests, context);			
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        Log.e(logTag,"itemGroup "+panelName+" isFirstTimeManualPanelFetching "+firstTimeFetch);
        return status;
	}
	
	private String namesAsSqlList()
	{
		// Turns the list's text form into a quoted, comma-separated list, e.g. [a, b] becomes
		// 'a','b'.
		return names.toString().trim().replace("[","'").replace("]", "'").replace(", ","','");
	}
	
	private int queryTests(String panelName, String tests, Context context)
	{
		int status = -1;
		ArrayList<Integer> passedTests = app.getPassedTestIds();
		try {
			Cursor cursor = app.queryTests(panelName, tests, firstTimeFetch);

			if (cursor != null) {
				// The returned value is the full row count, including rows then skipped as passed,
				// so with 5 rows and 2 passed it returns 5 while getCount gives 3.
				status = cursor.getCount();
				while (cursor.moveToNext()) {

					// Passed tests are left out of all three lists at once, keeping them aligned.
					if (passedTests.contains(cursor.getInt(cursor.getColumnIndex("test_id"))))
					{
						continue;
					}
					imageNames.add(cursor.getString(cursor
							.getColumnIndex("image")));
					testNames.add(cursor.getString(cursor
							.getColumnIndex("name")));
					Log.w("TAG",
							"IDs"
									+ cursor.getInt(cursor
											.getColumnIndex("test_id")));
					Log.w("TAG",
							"NAME"
									+ cursor.getString(cursor
											.getColumnIndex("name")));
					
					Log.w("TAG",
							"NAME"
									+ cursor.getString(cursor
											.getColumnIndex("image")));
					
					testIds.add(cursor.getInt(cursor
							.getColumnIndex("test_id")));					
				}
				cursor.close();
			}
			return status;
		}
		   catch (Exception ex)
			{

				ex.printStackTrace();
				// A failure during the query returns 0 rather than -1, and rows added before the
				// failure stay in the lists.
				return 0;
			}
		
	}

	@Override
	public int getCount() {
		int count = 0;
		try
		{
		count = testNames.size();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		// No item objects are exposed and every id is 0; tiles are built from the position alone.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.smart_check_grid_item,null);
			}
			
				try {
				    Log.w("TAG","Test:"+imageNames.get(position));
					// The tile image is the drawable named after the test's image with _grey
					// appended, e.g. x looks up x_grey; getIdentifier returns 0 when no such
					// drawable exists.
					int registeredNumber = context.getResources()
							.getIdentifier(imageNames.get(position) + "_grey",
									"drawable", context.getPackageName());
					ImageView imageView = (ImageView) convertView.findViewById(R.id.itemImage);
					
					Log.w("TAG","res:"+registeredNumber);
					imageView.setImageResource(registeredNumber);

				} catch (Exception E) {
					E.printStackTrace();
				}

			TextView textView = (TextView) convertView.findViewById(R.id.testName);

			String name;
			name = testNames.get(position);
			int testId = testIds.get(position);

			// The title comes from a string resource named test_id_ plus the id; when none exists
			// the title is left empty.
			int proposedId = context.getResources().getIdentifier(
					"test_id_" + String.valueOf(testId), "string",
					context.getPackageName());
			String testfullName = "";
			if (proposedId != 0)
			{
				testfullName = context.getResources().getString(proposedId);
			}
			textView.setText(testfullName);

			ImageView griditembackground = (ImageView) convertView
					.findViewById(R.id.griditembackground);
			ImageView itemTestResult = (ImageView) convertView
					.findViewById(R.id.itemTestResult);
			
			// The badge is reset first because a recycled view keeps the previous tile's badge,
			// and result 2 or an unknown result sets no badge of its own.
			itemTestResult.setBackgroundResource(R.drawable.ic_blank);
			// The count is looked up by test name, not by id.
			int testResult = ((MobileDiagnosticApplication) context
					.getApplicationContext()).getTestCount(name);
			// A stored boolean preference, defaulting to false, chooses between the two badge
			// schemes below.
			boolean ISDATATEST = PreferenceHelper.getBoolean(app,
					DiagnosticConstants.falseString, false);
			
			if(ISDATATEST){
				
			// In this scheme 1 shows a pass badge, 0 a fail badge, 3 not performed, 5 performed,
			// and 2 only the background; other values change nothing beyond the blank badge.
			switch (testResult) {
			case 1:
				griditembackground
						.setBackgroundResource(R.drawable.test_icons_bg);
				itemTestResult
						.setBackgroundResource(R.drawable.ic_pass);
				break;
			case 0:
				griditembackground
						.setBackgroundResource(R.drawable.test_icons_bg);
				itemTestResult
						.setBackgroundResource(R.drawable.ic_fail);
				break;
			case 2:

				griditembackground
						.setBackgroundResource(R.drawable.test_icons_bg);
				break;
			case 3:
				griditembackground
						.setBackgroundResource(R.drawable.test_icons_bg);
				itemTestResult
						.setBackgroundResource(R.drawable.ic_not_performed);
				break;
			case 5:
				griditembackground
						.setBackgroundResource(R.drawable.test_icons_bg);
				itemTestResult
						.setBackgroundResource(R.drawable.ic_performed);
				break;
			default:
				break;

			}
			
			} else {
				
				  
			        // Without the preference, 0, 1, 3 and 5 all show the not-performed badge and 2
			        // only the background, so pass and fail are never shown.
			        switch (testResult)
			        {
			            case 0:
			                
			                griditembackground.setBackgroundResource(R.drawable.test_icons_bg);
			                itemTestResult.setBackgroundResource(R.drawable.ic_not_performed);
			                
			                break;
			            case 1:
			                griditembackground.setBackgroundResource(R.drawable.test_icons_bg);
			                itemTestResult.setBackgroundResource(R.drawable.ic_not_performed);
			                
			                break;
			            case 2:
			                griditembackground.setBackgroundResource(R.drawable.test_icons_bg);
			                break;
			            case 3:
			                griditembackground.setBackgroundResource(R.drawable.test_icons_bg);
			                itemTestResult.setBackgroundResource(R.drawable.ic_not_performed);
			                break;
			            case 5:
			                griditembackground.setBackgroundResource(R.drawable.test_icons_bg);
			                itemTestResult.setBackgroundResource(R.drawable.ic_not_performed);
			                break;
			            default:
			                break;
			                
			        }
				
				
			}
			
		} catch (Exception E) {
			E.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Nulls each image and name entry, then empties the image, name and id lists.
	 */
	public void clearItems() {
		try {
            Log.e(logTag,names+" names");
            Log.e(logTag,images+" images");
			if (imageNames != null ) {
				for (int i = 0; i < imageNames.size(); i++) {
					imageNames.set(i, null);
				}
				imageNames.removeAll(imageNames);
			}
			if (testNames != null) {
				for (int i = 0; i < testNames.size(); i++) {
					testNames.set(i, null);
				}
				testNames.removeAll(testNames);
			}
			// testIds is emptied with the other two so the lists keep equal lengths; loadItems
			// calls this before each fill, so repeated loads do not append to earlier results.
			testIds.clear();
            Log.e(logTag,names+" names");
            Log.e(logTag,images+" images");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	




}
