package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

import android.view.View;

/**
 * Click listener for the next button that does nothing while the T&C are not accepted.
 */
class NoOpClickListener implements View.OnClickListener
{
    @SuppressWarnings("unused")
    final TermsCheckClickListener termsCheckListener;

    /**
     * The reference is stored but never read.
     */
    NoOpClickListener(TermsCheckClickListener termsCheckListener)
    {
        this.termsCheckListener = termsCheckListener;
    }

    /**
     * Clicks are swallowed, so the next button does nothing until the terms are accepted.
     */
    @Override
    public void onClick(View v)   { }
}
