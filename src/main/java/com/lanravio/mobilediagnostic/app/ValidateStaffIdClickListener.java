/*
 * Checks the staff ID typed in a TS row before passing it to the questionnaire screen. It first
 * records the row position from the button tag, then forwards an ID of exactly 16 characters to
 * QuestionnairActivity.validateStaffId.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;
import android.widget.Toast;

import com.blancco.diagnostics.btg.R;

class ValidateStaffIdClickListener implements View.OnClickListener {
    final QuestionnairAdapter adapter;
    final QuestionnairAdapter.QuestionViewHolder holder;

    ValidateStaffIdClickListener(QuestionnairAdapter adapter, QuestionnairAdapter.QuestionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        QuestionnairAdapter.lastClickedPosition = (Integer) v.getTag();
        String staffId = holder.staffIdInput.getText().toString();
        if (staffId != null) {
            // The description sent is the adapter's lastTextValue, from the most recently bound TS
            // row. Any other length, or a missing description, shows the invalid-ID toast instead.
            // The context must be a QuestionnairActivity for the cast.
            if ((staffId.length() == 16) && (adapter.lastTextValue != null))
                ((QuestionnairActivity) adapter.context).validateStaffId(adapter.lastTextValue, staffId);
            else
                Toast.makeText(adapter.context, adapter.context.getString(R.string.invalid_staff_id), Toast.LENGTH_SHORT).show();
        }
    }
}
