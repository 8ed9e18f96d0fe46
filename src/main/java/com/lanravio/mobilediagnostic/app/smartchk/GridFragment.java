/*
 * Fragment that shows one panel of test items in a grid: it reads a panel name and a tests string
 * from its arguments, feeds them to a GridPanelAdapter, and later lets the host reload the panel
 * for a given test id or scroll the grid. Each method catches and prints any exception, so a
 * failure leaves the view as it was instead of crashing.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.blancco.diagnostics.btg.R;

public class GridFragment extends Fragment {

    private RelativeLayout root;
    private String panelName;
    protected GridView grid;
    private GridPanelAdapter adapter;
    private String tests;
    private int lastPosition;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        try {
            root = (RelativeLayout) inflater.inflate(R.layout.smart_check_fragment_layout, container, false);

            Bundle b = getArguments();
            panelName = b.getString("PanelName");
            Log.e("MyCall", " " + panelName);
            tests = b.getString("tests");
            grid = (GridView) root.findViewById(R.id.grid);

            adapter = new GridPanelAdapter(panelName);
            // The first load uses the static SmartCheckActivity.currentTest; later loads pass
            // their test id through loadPanel.
            adapter.loadItems(panelName, tests, getActivity(), SmartCheckActivity.currentTest);

            grid.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Returns -1 when the fragment has no activity or loading throws, for example when
     * onCreateView failed and adapter is still null; otherwise returns whatever loadItems reports
     * and refreshes the grid.
     */
    public int loadPanel(int testId) {
        int result = -1;
        try {
            Log.w("name :: ", panelName + " name");
            if (getActivity() != null) {
                result = adapter.loadItems(panelName, tests, getActivity(), testId);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void scrollUp() {
        try {
            // 86 dp is converted to pixels for the screen density, e.g. 172 px at density 2, and
            // scrolled over 200 ms.
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86, getResources().getDisplayMetrics());
            grid.smoothScrollBy(((int) pixels), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void scrollToTop() {
        try {
            lastPosition = grid.getLastVisiblePosition();
            grid.smoothScrollToPosition(0);
            grid.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
