/*
 * Looks up a row's title text and checkbox once, when the holder is built, so each later bind
 * reuses them instead of searching the view again.
 */
package garteto.b;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelritix.R;

public class CheckViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    CheckBox checkBox;

    public CheckViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.txtTestname_T);
        checkBox = view.findViewById(R.id.testCheckBox_T);
    }
}
