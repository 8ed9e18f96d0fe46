/*
 * Reacts to a tap on one of the homepage menu cards and chooses the action by the card's adapter
 * position, not by its title. Position 0 sets the headset and remaining-test state on the
 * application and, when the adapter's context is the homepage activity, starts its phone-state
 * permission check. Position 1 opens the PIN page and clears the headset flag.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanravio.mobilediagnostic.app.PinPageActivity;
import garteto.diagnostics.KinesisLogger;

/**
 * This is a click listener for RecyclerView displays 2 options:
 * Registration
 * Diagnostics
 */
class MenuItemClickListener implements View.OnClickListener
{
    final MenuItemAdapter.MenuItemViewHolder viewHolder;
    final MenuItemAdapter adapter;

    MenuItemClickListener(MenuItemAdapter adapter, MenuItemAdapter.MenuItemViewHolder holder)
    {
        this.adapter = adapter;
        this.viewHolder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // The position is read at click time, so the branch follows the order in which
        // initHomeView added the items. Any other position, including the no-position value,
        // matches no case and does nothing.
        int pos = viewHolder.getAdapterPosition();
        switch (pos)
        {
            case 0: //registration flow
                KinesisLogger.getInstance().logRecord(adapter.context, Log.INFO, "HomepageRecyclerViewAdapter", "OnClickListener", "user choose registration flow");
                adapter.application.setHeadsetConnected(true);
                adapter.application.setRemainingTests(3);
                if(adapter.context instanceof RegistrationFlowHomePageActivity){
                    ((RegistrationFlowHomePageActivity) adapter.context).checkPhoneStatePermission();
                }
                break;
            case 1: //diagnostics
                KinesisLogger.getInstance().logRecord(adapter.context, Log.INFO, "HomepageRecyclerViewAdapter", "OnClickListener", "user choose Diagnostics ");
                Intent diagnosticIntent = new Intent(adapter.context, PinPageActivity.class);
                adapter.context.startActivity(diagnosticIntent);
                adapter.application.setHeadsetConnected(false);
        }
    }
}
