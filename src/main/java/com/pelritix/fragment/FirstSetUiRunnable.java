/*
 * Moves a result and flag from FirstSetFragment.onResultWithFlag onto the UI thread, where run
 * hands both unchanged to performConfirmation.
 */
package com.pelritix.fragment;

   class FirstSetUiRunnable implements Runnable {
    final FirstSetFragment fragment;
    final Object result;
    final boolean flag;

    FirstSetUiRunnable( FirstSetFragment fragment, Object result, boolean flag) {
      this.fragment = fragment;
      this.result = result;
      this.flag = flag;
    }

    @Override
    public void run() {
      fragment.performConfirmation(result, flag);
    }
  }
