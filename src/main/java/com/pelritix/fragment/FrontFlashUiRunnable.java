/*
 * Posted by FrontFlashFragment.onResultWithFlag. On the UI thread it first refreshes the icon from
 * the action's result code, then passes result and flag to performConfirmation.
 */
package com.pelritix.fragment;

  class FrontFlashUiRunnable implements Runnable {
    final FrontFlashFragment fragment;
    final Object result;
    final boolean flag;

    FrontFlashUiRunnable(FrontFlashFragment fragment, Object result, boolean flag) {
      this.fragment = fragment;
      this.result = result;
      this.flag = flag;
    }

    @Override
    public void run() {
      fragment.iconView.setImageResource(fragment.messages.getResultCode());
      fragment.performConfirmation(result, flag);
    }
  }
