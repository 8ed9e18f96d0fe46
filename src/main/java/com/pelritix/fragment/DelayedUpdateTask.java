/*
 * Holds two ints fixed at construction and hands them to the owner's notifyListener when run, so
 * that call can be queued on a handler.
 */
package com.pelritix.fragment;

class DelayedUpdateTask implements Runnable {
    final TestStepFragment owner;
    final int firstArg;
    final int secondArg;

    DelayedUpdateTask(TestStepFragment fragment, int first, int second) {
        owner = fragment;
        firstArg = first;
        secondArg = second;
    }

    @Override
    public void run() {
        owner.notifyListener(firstArg, secondArg);
    }
}
