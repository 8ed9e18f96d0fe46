/*
 * Posted by FirstSetFragment.onErrorWithFlag; run casts the payload to Result, so any other type
 * throws ClassCastException. It then calls updateStatusView with the test result, payload and
 * flag.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

   class FirstSetResultRunnable implements Runnable {
    final FirstSetFragment fragment;
    final Object result;
    final boolean flag;

    FirstSetResultRunnable(FirstSetFragment fragment, Object result, boolean flag) {
      this.fragment = fragment;
      this.result = result;
      this.flag = flag;
    }

    @Override
    public void run() {
      Result rl = (Result)result;
      fragment.updateStatusView(rl.getTestResult(), result, flag);
    }
  }
