/*
 * Reports result 1 to the activity, then dismisses allowing state loss, so it doesn't throw after
 * state is saved.
 */
package com.pelritix.fragment;

class DismissDialogRunnable
  implements Runnable
{
  final FingerprintDialogFragment owner;
  
  DismissDialogRunnable(FingerprintDialogFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    owner.activity.onTestResult(1);
    owner.dismissAllowingStateLoss();
  }
}
