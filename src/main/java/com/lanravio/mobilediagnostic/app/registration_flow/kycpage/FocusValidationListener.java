/*
 * Checks a KYC row when its text field loses focus, and asks for the phone-state permission when
 * certain rows gain focus. The row's kind is found by comparing its displayed title with string
 * resources, so the titles bound in KycEntryAdapter must equal those resources. Checking only
 * restyles the row: it sets a new border, turns the title red or back to normal, and shows or
 * hides the asterisk. The KYCEntry's valid flag is not changed here. Permission requests go
 * through the adapter's PermissionRequester and callback, with the adapter's context cast to
 * Activity.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.blancco.diagnostics.btg.R;

class FocusValidationListener implements View.OnFocusChangeListener {
    final KycEntryAdapter adapter;
    final KycEntryAdapter.EntryViewHolder holder;

    FocusValidationListener(KycEntryAdapter adapter, KycEntryAdapter.EntryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        // Losing focus means the user has left the field, so the row is styled by the rule for its
        // kind.
        if (!hasFocus) {
            // Focus lost, set validation based on the entry type
            String title = holder.titleView.getText().toString();
            if (title.equals(adapter.context.getResources().getString(R.string.zip_code))) {
                // A zip code passes at 5 or more characters. The adapter caps this field at 5, so
                // in practice only exactly 5 passes: "1234" fails and "12345" passes.
                if (holder.valueView.getText().length() >= 5 && !holder.valueView.getText().toString().isEmpty()) {
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.kyc_border));
                    holder.asteriskView.setVisibility(View.GONE);
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.device_info_card_head));
                } else {
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.actionBar));
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.red));
                    holder.asteriskView.setVisibility(View.VISIBLE);
                }
            } else if (title.equals(adapter.context.getResources().getString(R.string.email))) {
                String email = holder.valueView.getText().toString().trim();
                if (email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}") && !email.isEmpty()) {
                    // Email is valid
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.kyc_border));
                    holder.asteriskView.setVisibility(View.GONE);
                    // Puts the trimmed address back into the field, which also makes the text
                    // watcher store the trimmed value in the entry.
                    holder.valueView.setText(email);
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.device_info_card_head));
                } else {
                    // Email is invalid
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.actionBar));
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.red));
                    holder.asteriskView.setVisibility(View.VISIBLE);
                }
            } else if (title.equals(adapter.context.getResources().getString(R.string.phone_number))) {
                // A phone number needs at least 10 characters. With the adapter's 10-character cap
                // only a full number passes, so "555123456" fails.
                if (holder.valueView.getText().length() >= 10 && !holder.valueView.getText().toString().isEmpty()) {
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.kyc_border));
                    holder.asteriskView.setVisibility(View.GONE);
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.device_info_card_head));
                } else {
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.actionBar));
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.red));
                    holder.asteriskView.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other field only has to be non-empty. The text is not trimmed, so spaces
                // alone count as filled.
                if (holder.valueView.getText().toString().isEmpty()) {
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.actionBar));
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.red));
                    holder.asteriskView.setVisibility(View.VISIBLE);
                } else {
                    gradientDrawable.setStroke(adapter.dpToPx(1), adapter.context.getResources().getColor(R.color.kyc_border));
                    holder.asteriskView.setVisibility(View.GONE);
                    holder.titleView.setTextColor(adapter.context.getResources().getColor(R.color.device_info_card_head));
                }
            }
            // A fresh drawable each time, so the border from any earlier check is replaced rather
            // than changed.
            holder.valueView.setBackgroundDrawable(gradientDrawable);
        } else {
            // Focus gained, request read phone state permission if not already granted
            String title = holder.titleView.getText().toString();
            // These four rows are the ones that read device identity or the phone line.
            if (title.equals(adapter.context.getResources().getString(R.string.imei_1))
                    || title.equals(adapter.context.getResources().getString(R.string.imei_2))
                    || title.equals(adapter.context.getResources().getString(R.string.device_serial_number))
                    || title.equals(adapter.context.getResources().getString(R.string.phone_number))) {
                // Asks only on API 28 (P) or lower and only when the permission is not yet held.
                // It passes request code 1 and the adapter's callback.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !adapter.permissionHelper.arePermissionsGranted((Activity) adapter.context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                    adapter.permissionHelper.requestPermissions((Activity) adapter.context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1, adapter.permissionCallback);
                }
            }
        }
    }
}
