/*
 * Truncates a TextView after layout and appends a clickable label so collapsed text can be
 * expanded. On the first layout pass it unregisters itself and cuts the text at a line end chosen
 * from lineLimit. It then passes the result to PinPageActivity.addClickablePartTextViewResizable,
 * which turns the label into a span. LinkMovementMethod is set so that taps on that span are
 * delivered.
 */
package com.lanravio.mobilediagnostic.app;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;
import android.widget.TextView;

final class ExpandTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * lineLimit
     */
    final int lineLimit;
    /**
     * textView
     */
    final TextView textView;
    /**
     * more
     */
    final String moreText;
    /**
     * is view more
     */
    final boolean toggleText;

    ExpandTextLayoutListener(TextView textView, int lineLimit,
                             String moreText, boolean toggleText) {
        this.textView = textView;
        this.lineLimit = lineLimit;
        this.moreText = moreText;
        this.toggleText = toggleText;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {

        ViewTreeObserver obs = this.textView.getViewTreeObserver();
        // Unregistering comes first because the setText calls below cause another layout pass. If
        // the listener stayed registered, it would cut the text again on every pass.
        obs.removeGlobalOnLayoutListener(this);

        String expandText;
        int firstLineEndIndex;
        // A lineLimit of 0 keeps only the first line, shortened so the label fits. Math.max keeps
        // the end from going negative when the label is longer than that line.
        if (this.lineLimit == 0) {

            firstLineEndIndex = this.textView.getLayout().getLineEnd(0);
            String text = this.textView.getText().subSequence(0,
                    Math.max(0, firstLineEndIndex - this.moreText.length() + 1))
                    + " " + this.moreText;
            expandText = text;
            this.textView.setText(expandText);

            this.textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(
                    PinPageActivity.addClickablePartTextViewResizable(Html.fromHtml(textView.getText().toString()),
                            textView, this.lineLimit,
                            this.moreText, toggleText),
                    TextView.BufferType.SPANNABLE);
        } else if (this.lineLimit > 0
                && this.textView.getLineCount() >= this.lineLimit) {

            firstLineEndIndex = this.textView.getLayout().getLineEnd(
                    this.lineLimit - 1);
            String text = this.textView.getText().subSequence(0,
                    firstLineEndIndex - this.moreText.length() + 1)
                    + " " + this.moreText;
            expandText = text;
            this.textView.setText(expandText);

            this.textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(
                    PinPageActivity.addClickablePartTextViewResizable(Html.fromHtml(textView.getText().toString()),
                            textView, this.lineLimit,
                            this.moreText, toggleText),
                    TextView.BufferType.SPANNABLE);
        } else {
            // This branch covers a negative limit and text shorter than the limit. It keeps the
            // whole text, appends the label, and passes the end offset on in place of lineLimit.
            firstLineEndIndex = this.textView.getLayout().getLineEnd(
                    this.textView.getLayout().getLineCount() - 1);

            String text = this.textView.getText().subSequence(0,
                    firstLineEndIndex)
                    + " " + this.moreText;
            expandText = text;
            this.textView.setText(expandText);

            this.textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(
                    PinPageActivity.addClickablePartTextViewResizable(Html.fromHtml(textView.getText().toString()),
                            textView, firstLineEndIndex,
                            this.moreText, toggleText),
                    TextView.BufferType.SPANNABLE);
        }
    }
}
