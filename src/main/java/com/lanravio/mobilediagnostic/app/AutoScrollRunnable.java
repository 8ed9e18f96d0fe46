package com.lanravio.mobilediagnostic.app;

/**
 * Passes pendingCount 0 through 4 to viewPager.setCurrentItem in turn. The tick after 4 resets it to 0 and
 * passes 0, and the next tick passes 0 again before counting up.
 */
class AutoScrollRunnable implements Runnable {

    final AutoScrollTask task;

    AutoScrollRunnable(AutoScrollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.pendingCount <= 4) {
            task.activity.viewPager.setCurrentItem(task.activity.pendingCount);
            task.activity.pendingCount++;
        } else {
            task.activity.pendingCount = 0;
            task.activity.viewPager.setCurrentItem(task.activity.pendingCount);
        }

    }
}
