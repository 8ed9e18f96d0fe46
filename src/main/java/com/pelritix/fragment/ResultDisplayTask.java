/*
 * Writes one row of Sim2TestFragment's result panel, then refreshes the signal bars;
 * showResultDetails posts it to the UI thread.
 */
package com.pelritix.fragment;

class ResultDisplayTask implements Runnable {
    final Sim2TestFragment fragment;
    final int index;
    final String title;
    final int value;
    final String note;
    final boolean flag;

    ResultDisplayTask(Sim2TestFragment fragment, int index, String title, int value, String note, boolean flag) {
        this.fragment = fragment;
        this.index = index;
        this.title = title;
        this.value = value;
        this.note = note;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Index 0 selects the first row; any other value, including negatives, selects the second.
        if (index == 0) {
            fragment.titleTextOne.setText(title);
            // Example: value -98 with note "" gives "-98 "; updateSignalBars then replaces both
            // counts with "0" when value is Integer.MAX_VALUE.
            fragment.countTextOne.setText(new StringBuilder().append("").append(value).append(" ").append(note).toString());
        } else {
            fragment.titleTextTwo.setText(title);
            fragment.countTextTwo.setText(new StringBuilder().append("").append(value).append(" ").append(note).toString());
        }
        fragment.updateSignalBars(value, flag);
    }
}
