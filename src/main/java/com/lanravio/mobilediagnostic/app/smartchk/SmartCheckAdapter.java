/*
 * RecyclerView adapter that renders a list of InfoRow entries as cards, each with two name/value
 * pairs: title and information on the first line, value and unit on the second. Rows whose names
 * contain IMEI get a Codabar barcode and a scan link that opens a pop-up with a larger barcode,
 * slot-status rows that are not empty get an alert icon, and fixed positions 8 and 10 can get a
 * divider and SIM label. CardHolder owns the views, the click handling and the barcode and unit
 * helpers that bindHolder calls.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lanravio.mobilediagnostic.app.DeviceInfo;
import com.lanravio.mobilediagnostic.app.InfoRow;

import java.util.ArrayList;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder casts back to CardHolder;
 * createHolder is the only place holders are made, so the cast holds.
 */
public class SmartCheckAdapter extends RecyclerView.Adapter {
    DeviceInfo checker;
    private ArrayList<InfoRow> items;
    Context context;
    boolean hasSim = false;
    boolean hasSdCard = false;
    /**
     * Chooses between the two SIM-label branches in bindHolder.
     */
    boolean showSimLabels;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CardHolder l = (CardHolder) holder;

        bindHolder(l, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SmartCheckAdapter(ArrayList<InfoRow> items, Context ctx, boolean showSimLabels) {

        this.items = items;
        this.context = ctx;
        // Both checks run once here with the constructor's context, so the flags do not follow
        // later SIM changes while the adapter lives.
        checker = new DeviceInfo(ctx);
        hasSim = checker.hasSimCard(ctx);
        hasSdCard = checker.isSim2CarrierSupported(ctx);
        this.showSimLabels = showSimLabels;
    }

    public CardHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview, parent, false);
        CardHolder vh = new CardHolder(v);
        return vh;
    }

    public void bindHolder(CardHolder holder, int position) {
        // Each bind starts by hiding the SIM label and divider, because holders are recycled and
        // may still show them from an earlier position.
        holder.simLabel.setVisibility(View.GONE);
        holder.divider2.setVisibility(View.GONE);
        TextView name1 = holder.name1;
        TextView value1 = holder.value1;
        name1.setText(items.get(position).getTitle());
        value1.setText(items.get(position).getInformation());

        TextView name2 = holder.name2;
        TextView value2 = holder.value2;
        name2.setText(items.get(position).getValue());
        value2.setText(items.get(position).getUnit());

        // Any title containing the substring IMEI gets a barcode; the width and height passed here
        // are raw pixels, not dp.
        if (name1.getText().toString().contains("IMEI")) {
            holder.barCode1.setVisibility(View.VISIBLE);
            holder.drawBarcode(items.get(position).getInformation(), holder.barCode1, 800, 50);
            // The 10 dp top padding is applied only while a barcode is shown and reset to 0
            // otherwise.
            holder.scan1Button.setPadding(0, holder.toPixels(10), 0, 0);
            holder.scan1Button.setVisibility(View.VISIBLE);

        } else {
            holder.barCode1.setVisibility(View.GONE);
            holder.scan1Button.setPadding(0, 0, 0, 0);
            holder.scan1Button.setVisibility(View.INVISIBLE);

        }

        // The second line's IMEI case splits on whether the unit text equals the not-applicable
        // string: a real value gets a visible barcode and scan link.
        if (name2.getText().toString().contains("IMEI") && !value2.getText().toString().equals(context.getResources().getString(R.string.not_applicable))) {
            holder.barCode2.setVisibility(View.VISIBLE);
            holder.drawBarcode(items.get(position).getUnit(), holder.barCode2, 800, 50);
            holder.scan2Button.setPadding(0, holder.toPixels(10), 0, 0);
            holder.scan2Button.setVisibility(View.VISIBLE);

        } else if (name2.getText().toString().contains("IMEI") && value2.getText().toString().equals(context.getResources().getString(R.string.not_applicable))) {

            // With no IMEI to show, a barcode is still drawn from the first line's information and
            // kept INVISIBLE rather than GONE, so it takes up its space in the layout while
            // nothing is seen.
            holder.drawBarcode(items.get(position).getInformation(), holder.barCode2, 800, 50);
            holder.barCode2.setVisibility(View.INVISIBLE);
            holder.scan2Button.setPadding(0, holder.toPixels(10), 0, 0);
            holder.scan2Button.setVisibility(View.INVISIBLE);

        } else {
            holder.barCode2.setVisibility(View.GONE);
            holder.scan2Button.setPadding(0, 0, 0, 0);
            holder.scan2Button.setVisibility(View.INVISIBLE);

        }

        // The alert icon appears when the title contains the SIM-slot-status string and the
        // information does not contain the empty string resource; both are substring checks
        // against localized resources.
        if (name1.getText().toString().contains(context.getResources().getString(R.string.sim_slot_status)) && !value1.getText().toString().contains(context.getResources().getString(R.string.empty))) {
            holder.alert1.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are 10, 8, 30 and 0 dp for left, top, right and bottom, each converted
            // through toPixels.
            textParams.setMargins(holder.toPixels(10), holder.toPixels(8), holder.toPixels(30), holder.toPixels(0));
            holder.llName1.setLayoutParams(textParams);
        } else
            holder.alert1.setVisibility(View.GONE);

        // Same rule for the second line, matching the SD-card slot status string and testing the
        // unit text.
        if (name2.getText().toString().contains(context.getResources().getString(R.string.sd_card_slot_status)) && !value2.getText().toString().contains(context.getResources().getString(R.string.empty))) {
            holder.alert2.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(holder.toPixels(10), holder.toPixels(8), holder.toPixels(30), holder.toPixels(0));
            holder.llName2.setLayoutParams(textParams);
        } else
            holder.alert2.setVisibility(View.GONE);

        // With SIM labels on, position 8 is labelled with the SIM 1 string and position 10 with
        // the SIM 2 string; other positions keep the hidden state set at the top of this method.
        if (showSimLabels) {
            if (position == 8) {
                holder.divider2.setVisibility(View.VISIBLE);
                holder.simLabel.setVisibility(View.VISIBLE);
                holder.simLabel.setText(context.getResources().getString(R.string.sim_1));
            } else if (position == 10) {
                holder.divider2.setVisibility(View.VISIBLE);
                holder.simLabel.setVisibility(View.VISIBLE);
                holder.simLabel.setText(context.getResources().getString(R.string.sim_2));
            }
        } else {
            // Without SIM labels, only position 8 shows the divider and label, and the label keeps
            // whatever text it already has, since none is set here.
            if (position == 8) {
                holder.divider2.setVisibility(View.VISIBLE);
                holder.simLabel.setVisibility(View.VISIBLE);
            } else {
                holder.divider2.setVisibility(View.GONE);
                holder.simLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Field initializers run after super(itemView), so itemView is already set when the
         * context is read.
         */
        Context context = itemView.getContext();
        TextView name1;
        TextView value1;
        TextView name2;
        TextView value2;
        ImageView barCode1;
        ImageView barCode2;
        ImageView alert1;
        ImageView alert2;
        CardView cardView;
        LinearLayout llName1;
        LinearLayout llName2;
        View divider;
        View divider2;
        TextView simLabel;
        TextView scan1Button;
        TextView scan2Button;

        public CardHolder(View itemView) {
            super(itemView);
            name1 = ((TextView) itemView.findViewById(R.id.Name1));
            value1 = ((TextView) itemView.findViewById(R.id.Value1));
            name2 = ((TextView) itemView.findViewById(R.id.Name2));
            value2 = ((TextView) itemView.findViewById(R.id.Value2));
            cardView = ((CardView) itemView.findViewById(R.id.card_view2));
            divider2 = itemView.findViewById(R.id.devider);
            simLabel = ((TextView) itemView.findViewById(R.id.sim));
            scan1Button = ((TextView) itemView.findViewById(R.id.scan_1));
            scan2Button = ((TextView) itemView.findViewById(R.id.scan_2));
            alert1 = ((ImageView) itemView.findViewById(R.id.alert1));
            alert2 = ((ImageView) itemView.findViewById(R.id.alert2));

            barCode1 = (ImageView) itemView.findViewById(R.id.bar_code1);
            barCode2 = (ImageView) itemView.findViewById(R.id.bar_code2);
            llName1 = (LinearLayout) itemView.findViewById(R.id.ll_name1);
            llName2 = (LinearLayout) itemView.findViewById(R.id.ll_name2);
            // Only the two scan links get this holder as click listener; long clicks are not
            // registered here.
            scan1Button.setOnClickListener(this);
            scan2Button.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Both ids are checked in turn, so one click opens one dialog as long as the two links
            // have different ids.
            if (v.getId() == scan1Button.getId()) {
                showImeiDialog(name1.getText().toString(), value1.getText().toString());
            }
            if (v.getId() == scan2Button.getId()) {
                showImeiDialog(name2.getText().toString(), value2.getText().toString());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        /**
         * Builds a pop-up from pop_up_imei showing the title, the IMEI text and a barcode 800 dp
         * wide and 100 px high; the view is set after create and before show.
         */
        void showImeiDialog(String title, String imei) {
            AlertDialog alertDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogLayout = inflater.inflate(R.layout.pop_up_imei, null);
            alertDialog = builder.create();
            alertDialog.setView(dialogLayout);
            TextView name = ((TextView) dialogLayout.findViewById(R.id.title));
            ImageView barcode = ((ImageView) dialogLayout.findViewById(R.id.bar_code));
            TextView value = ((TextView) dialogLayout.findViewById(R.id.imei));
            ImageView close = ((ImageView) dialogLayout.findViewById(R.id.close));

            name.setText(title);
            value.setText(imei);
            // For example, with xdpi 240 the width is toPixels(800) = round(800 × 1.5) = 1200 px.
            drawBarcode(imei, barcode, toPixels(800), 100);
            close.setOnClickListener(new DialogDismissListener(this, alertDialog));
            alertDialog.show();
        }

        /**
         * Encodes value as Codabar at the given pixel size and puts the bitmap in view; on
         * WriterException the stack trace is printed and the view keeps its previous image.
         */
        void drawBarcode(String value, ImageView view, int width, int height) {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {

                BitMatrix bitMatrix = multiFormatWriter.encode(value, BarcodeFormat.CODABAR, width, height);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                view.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        int toPixels(int dp) {
            // Scales dp by the screen's horizontal dpi over 160, the default density, and rounds;
            // with xdpi 320, toPixels(10) = round(10 × 2.0) = 20.
            return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }
    }

    /**
     * Position-based callbacks for detail and info actions on a card.
     */
    public interface OnItemActionListener {

        void onDetailClick(int position);

        void onInfoClick(int position);
    }
}
