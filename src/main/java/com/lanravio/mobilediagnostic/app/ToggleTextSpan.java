/*
 * A clickable label that switches a TextView between its collapsed and expanded forms. Both
 * branches first put back the full text kept in the view's tag, which must be set. They then call
 * applyExpandableText again: a collapsed view is expanded with limit -1 and "View Less", and an
 * expanded one is collapsed to 18 lines with "View More".
 */
package com.lanravio.mobilediagnostic.app;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

final class ToggleTextSpan extends ClickableSpan {
    /**
     * is view more
     */
    final boolean toggleText;
    /**
     * textView
     */
    final TextView textView;

    ToggleTextSpan(boolean toggleText, TextView textView) {
        this.toggleText = toggleText;
        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {

        if (toggleText) {
            this.textView.setLayoutParams(this.textView.getLayoutParams());
            this.textView.setText(this.textView.getTag()
                    .toString(), TextView.BufferType.SPANNABLE);
            this.textView.invalidate();
            PinPageActivity.applyExpandableText(textView, -1, "View Less", false);
        } else {
            this.textView.setLayoutParams(this.textView.getLayoutParams());
            this.textView.setText(this.textView.getTag()
                    .toString(), TextView.BufferType.SPANNABLE);
            this.textView.invalidate();
            PinPageActivity.applyExpandableText(textView, 18, "View More", true);
        }
    }
}
