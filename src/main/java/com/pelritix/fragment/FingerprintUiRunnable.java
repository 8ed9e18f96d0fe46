/*
 * Carries a result and flag from FingerprintFragment.onResultWithFlag onto the UI thread, where
 * run passes both unchanged to performConfirmation.
 */
package com.pelritix.fragment;

   class FingerprintUiRunnable implements Runnable {
    final FingerprintFragment fragment;
    final Object result;
    final boolean flag;

    FingerprintUiRunnable( FingerprintFragment fragment, Object result, boolean flag) {
      this.fragment = fragment;
      this.result = result;
      this.flag = flag;
    }

    @Override
    public void run() {
      fragment.performConfirmation(result, flag);
    }
  }
