/*
 * Shows ten fixed battery tips in an expandable list. onCreate builds the tips from string
 * resources, each with a title and a single detail line. onCreateView inflates the battery_tips
 * layout and keeps its ExpandableListView. onResume wraps the tips in a fresh BatteryTipsAdapter
 * and attaches it. The fragment lifecycle runs these in that order, so both the list and the view
 * exist by the time the adapter is made.
 */
package com.lanravio.mobilediagnostic.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

public class BatteryTipsFragment extends Fragment
{

    /**
     * Built once per onCreate and shared with every adapter this fragment creates.
     */
    ArrayList<BatteryTip> tips;
    private ExpandableListView tipsList;
    private BatteryTipsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        if (container == null)
        {
            // no containing frame, so there is no view hierarchy to create
            return null;
        }
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
                R.layout.battery_tips, container, false);
        // onResume relies on this field being set, so it depends on this branch having run.
        tipsList = (ExpandableListView) relativeLayout
                .findViewById(R.id.EXLST_tips);
        return relativeLayout;
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        // A new list per onCreate keeps tips from piling up if the fragment is created again.
        tips = new ArrayList<>();
        // Tip 1

        BatteryTip batteryTip = new BatteryTip();

        // Each tip gets its own instructions list, because setDetails stores the list itself.
        ArrayList<String> instructions = new ArrayList<String>();

        // getActivity is non-null here because onCreate runs only on an attached fragment.
        batteryTip.setTitle(getActivity().getString(
                R.string.find_out_where_the_power_s_going));
        instructions.add(getActivity().getString(R.string.battry_tips_1));
        // Non-null details with one entry make the adapter show exactly one child row, this
        // string. imageUrl stays null and imageResource stays 0, so the row's image gets no
        // background resource.
        batteryTip.setDetails(instructions);

        tips.add(batteryTip);

        // Tip 2
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(
                R.string.use_the_screen_wisely));
        instructions.add(getActivity().getString(R.string.battry_tips_2));
        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 3
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(
                R.string.turn_off_what_you_re_not_using));
        instructions.add(getActivity().getString(R.string.battry_tips_3));
        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 4
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(
                R.string.running_apps_drain_the_battery));
        instructions.add(getActivity().getString(R.string.battry_tips_4));
        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 5
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(
                R.string.watch_out_for_widgets));
        instructions.add(getActivity().getString(R.string.battry_tips_5));
        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 6
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(R.string.email_can_wait));
        instructions.add(getActivity().getString(R.string.battry_tips_6));
        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 7
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(
                R.string.go_easy_on_video_and_games));
        instructions.add(getActivity().getString(R.string.battry_tips_7));
        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 8
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(
                R.string.try_a_third_party_power_app));

        instructions.add(getActivity().getString(R.string.battry_tips_8));

        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 9
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(R.string.in_an_emergency));
        instructions.add(getActivity().getString(R.string.battry_tips_9));
        batteryTip.setDetails(instructions);
        tips.add(batteryTip);

        // Tip 10
        batteryTip = new BatteryTip();
        instructions = new ArrayList<String>();
        batteryTip.setTitle(getActivity().getString(
                R.string.never_pass_up_the_opportunity_to_charge));
        instructions.add(getActivity().getString(R.string.battry_tips_10));
        batteryTip.setDetails(instructions);
        // The ten tips become groups 0 to 9 in the order they were added.
        tips.add(batteryTip);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A new adapter is made on every resume over the same tips list, so returning to the
        // fragment rebinds the list from scratch.
        this.adapter = new BatteryTipsAdapter(getActivity().getBaseContext(),
                tips);
        this.tipsList.setAdapter(this.adapter);
    }

}
