package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import java.util.List;

/**
 * Adapter showing the homepage menu items as cards, using the view holder pattern.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder> {
    private final String tag = "HomepageRecyclerViewAdapter";
    Context context;
    MobileDiagnosticApplication application;
    /**
     * The list is kept by reference, so later changes to it show through getItemCount and binding.
     */
    private List<MenuItem> items;

    public MenuItemAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
        // The application object must be a MobileDiagnosticApplication, or this cast throws
        // ClassCastException.
        application = (MobileDiagnosticApplication) context.getApplicationContext();
    }

    /**
     * onCreateViewHolder is where you inflate the layout (giving Layout and root), size it to half
     * of the parent's height and pass it to the view held object
     */
    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.registration_option_cardview, parent, false);
        // Each card takes half of the list's measured height, so the two menu items fill it. For
        // example, a 1200 px parent gives two 600 px cards. If the parent has not been measured
        // yet, the height is 0.
        view.getLayoutParams().height = parent.getMeasuredHeight() / 2;
        MenuItemViewHolder viewHolder = new MenuItemViewHolder(view);
        return viewHolder;
    }

    /**
     * onBindViewHolder is to set the view attributes based on the data. called by RecyclerView.
     */
    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {

    holder.titleText.setText(items.get(position).getTitle());
    holder.iconView.setImageResource(items.get(position).getImageResId());
    holder.titleText.setTypeface(application.secondaryTypeface);
    // A new listener is set on every bind. It reads the position at click time, so a recycled
    // holder reports its current item.
    holder.cardLayout.setOnClickListener(new MenuItemClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ViewHolder class is a wrapper around a View that contains the layout for an individual item in the list
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconView;
        LinearLayout cardLayout;

        /**
         * View object of the inflated layout i.e onCreateViewHolder
         */
        public MenuItemViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.registrationFlow_homepage_menuItem_textView);
            iconView = view.findViewById(R.id.registrationFlow_homepage_menuItem_imageView);
            cardLayout = view.findViewById(R.id.registation_cardview);
        }
    }
}
