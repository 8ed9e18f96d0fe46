/*
 * Shows a list of KYCEntry objects as RecyclerView rows with an icon, title, asterisk, and either
 * an EditText or a Spinner. onBindViewHolder sets input type and length limits from the row's
 * title, colours the border from the entry's valid flag, and enables editing only for entries that
 * are editable and not prefilled. It then attaches the selection, touch and focus listeners, while
 * the text watcher is attached once per holder at creation. All rows share one SpinnerAdapter and
 * its selected position. The listener classes reach back into this adapter's package-private
 * fields.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

public class KycEntryAdapter extends RecyclerView.Adapter<KycEntryAdapter.EntryViewHolder> {


    /**
     * The list is changed in place by EntryTextWatcher and ItemSelectionListener, and getEntries
     * returns this same list.
     */
    List<KYCEntry> entries;

    /**
     * Used for resources and the application object. FocusValidationListener casts it to Activity
     * when it asks for a permission.
     */
    Context context;

    /**
     * Spinner choices. ItemSelectionListener treats index 0 as "no choice".
     */
    ArrayList<String> options;

    /**
     * Created on first bind and then reused by every spinner row, so a selected position stored
     * here applies to all of them.
     */
    SpinnerAdapter spinnerAdapter;


    PermissionRequester permissionHelper;
    PermissionRequester.PermissionCallback permissionCallback;

    private MobileDiagnosticApplication application;

    public KycEntryAdapter(List<KYCEntry> entries, Context context, PermissionRequester permissionHelper, PermissionRequester.PermissionCallback permissionCallback, ArrayList<String> options) {
        this.entries = entries;
        this.context = context;
        this.options = options;
        this.permissionHelper = permissionHelper;
        this.permissionCallback = permissionCallback;
        application = (MobileDiagnosticApplication) context.getApplicationContext();
        // Ids come from getItemId, which returns the row position.
        setHasStableIds(true);
    }

    @Override
    public KycEntryAdapter.EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyc_entry_list_row, parent, false);

        return new KycEntryAdapter.EntryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(KycEntryAdapter.EntryViewHolder holder, int position) {

        // A new counter for each bind, so each new ItemSelectionListener skips its own first
        // callback.
        final int[] counter = {0};

        KYCEntry info = entries.get(position);

        holder.titleView.setText(info.getName());

        holder.valueView.setText(info.getValue());

        holder.iconView.setImageDrawable(context.getResources().getDrawable(info.getIconRes()));


        // The switch below matches these literal English titles. A row whose name matches none of
        // them keeps only the defaults set just before the switch.
        String title = holder.titleView.getText().toString();

        holder.titleView.setTypeface(application.primaryTypeface);

        holder.valueView.setTypeface(application.primaryTypeface);

        // Set the input type and filter for the fields based on the title
        holder.valueView.setVisibility(View.VISIBLE);
        holder.spinnerView.setVisibility(View.GONE);
        holder.valueView.setFilters(new InputFilter[0]);

            switch (title) {
                case "Carrier/WiFi Only":

                    // A prefilled carrier value is shown as text. Otherwise the user picks it from
                    // the spinner.
                    if (info.isPrefilled()) {
                        holder.valueView.setVisibility(View.VISIBLE);
                        holder.spinnerView.setVisibility(View.GONE);
                    } else {
                        holder.valueView.setVisibility(View.GONE);
                        holder.spinnerView.setVisibility(View.VISIBLE);

                    }
                    break;

                case "First Name":
                    holder.valueView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    break;

                case "Last Name":
                    holder.valueView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    break;

                case "City":
                    holder.valueView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                    break;

                case "Zip Code":
                    holder.valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The 5-character cap pairs with the focus listener's check of at least 5.
                    holder.valueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                    break;

                case "Email":
                    holder.valueView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    holder.valueView.setHint("abc@example.com");
                    break;

                case "Phone Number":
                    holder.valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Typing is limited to the digits 0-9 and at most 10 characters, which matches
                    // the focus check of at least 10.
                    holder.valueView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    holder.valueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    break;

                case "IMEI 1":
                    holder.valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // IMEI fields are capped at 15 characters.
                    holder.valueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    break;

                case "IMEI 2":
                    holder.valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    holder.valueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

                    break;

                case "Device Serial Number":
                    holder.valueView.setInputType(InputType.TYPE_CLASS_TEXT);

                    break;
                case "Device Make":
                    holder.valueView.setInputType(InputType.TYPE_CLASS_TEXT);

                    break;
                case "Device Model":
                    holder.valueView.setInputType(InputType.TYPE_CLASS_TEXT);

                    break;

            }

            if (spinnerAdapter == null) {
                spinnerAdapter = new SpinnerAdapter(context, android.R.layout.simple_spinner_item, options);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
            holder.spinnerView.setAdapter(spinnerAdapter);

            // Set an OnItemSelectedListener to handle user selection
            holder.spinnerView.setOnItemSelectedListener(new ItemSelectionListener(this, counter, info));

            // Set the spinner's selection based on the stored selected position
            if (spinnerAdapter.getSelectedPosition() != -1) {
                holder.spinnerView.setSelection(spinnerAdapter.getSelectedPosition());

            }


        // Set an OnTouchListener for the spinner to hide the keyboard when it is touched
        holder.spinnerView.setOnTouchListener(new KeyboardHideTouchListener(this, holder));


        // Valid entries get the kyc_border stroke and a normal title. Invalid entries get the
        // actionBar stroke, a red title and the asterisk, the same styles the focus listener uses.
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (info.isValid()) {

            gradientDrawable.setStroke(dpToPx(1), context.getResources().getColor(R.color.kyc_border));
            holder.asteriskView.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.device_info_card_head));

        } else {

            gradientDrawable.setStroke(dpToPx(1), context.getResources().getColor(R.color.actionBar));

            holder.titleView.setTextColor(context.getResources().getColor(R.color.red));
            holder.asteriskView.setVisibility(View.VISIBLE);

        }

        holder.valueView.setBackgroundDrawable(gradientDrawable);


        // The spinner gets the same border only when this row shows it.
        if (holder.spinnerView.getVisibility() == View.VISIBLE) {
            holder.spinnerView.setBackgroundDrawable(gradientDrawable);
        }

        // Turning off both focusable flags as well as enabled keeps locked fields from taking
        // focus, so the focus listener does not check them.
        if (info.isEditable() && !info.isPrefilled()) {
            holder.valueView.setEnabled(true);
            holder.valueView.setFocusable(true);
            holder.valueView.setFocusableInTouchMode(true);
            holder.valueView.setTextColor(context.getResources().getColor(R.color.gauge_text));


            if(holder.spinnerView.getVisibility()== View.VISIBLE)
            {
                holder.spinnerView.setEnabled(true);
            }


        } else {
            holder.valueView.setEnabled(false);
            holder.valueView.setFocusable(false);
            holder.valueView.setFocusableInTouchMode(false);
            holder.valueView.setTextColor(context.getResources().getColor(R.color.device_info_card_head));

            if(holder.spinnerView.getVisibility()== View.VISIBLE)
            {
                holder.spinnerView.setEnabled(false);
            }

        }


        // Set again on each bind. It reads the holder's views when it fires, so it always checks
        // whatever row the holder shows.
        holder.valueView.setOnFocusChangeListener(new FocusValidationListener(this, holder));


    }


    @Override
    public int getItemCount() {
        return entries.size();
    }

    public List<KYCEntry> getEntries() {
        return entries;
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView asteriskView;
        public EditText valueView;

        public Spinner spinnerView;
        public ImageView iconView;


        public EntryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);

            asteriskView = (TextView) itemView.findViewById(R.id.title_plus_asterisk);
            valueView = (EditText) itemView.findViewById(R.id.value);
            spinnerView = itemView.findViewById(R.id.sp_value);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

            // Added once per holder rather than in bind, so rebinding does not stack watchers. The
            // setText call in bind also passes through it and writes the bound value back to the
            // entry.
            valueView.addTextChangedListener(new EntryTextWatcher(this, KycEntryAdapter.this));
        }
    }

    public int dpToPx(int dp) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the screen's horizontal dpi over 160. For example, an xdpi of 320 gives
        // dpToPx(1) = 2.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public long getItemId(int position) {

        // The id equals the position, so an item keeps its id only while the list order stays the
        // same.
        return position;
    }


    static class SpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Written by ItemSelectionListener and read in bind to restore the spinner.
         */
        private int selectedPosition = -1; // Default value indicating no selection

        private MobileDiagnosticApplication app;

        private SpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);

            app = (MobileDiagnosticApplication) context.getApplicationContext();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setTypeface(app.primaryTypeface);
            // Both the closed view and the drop-down rows use the app typeface at 18sp.
            textView.setTextSize(18f);
            return textView;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            textView.setTypeface(app.primaryTypeface);
            textView.setTextSize(18f);
            return textView;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }
}
