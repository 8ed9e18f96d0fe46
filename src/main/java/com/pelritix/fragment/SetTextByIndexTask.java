/*
 * Posted by Sim2TestFragment.setTitleText; sets the first row's title for index 0 and the second
 * row's for any other index, including negatives.
 */
package com.pelritix.fragment;

class SetTextByIndexTask implements Runnable {
    final Sim2TestFragment fragment;
    final int index;
    final String text;

    SetTextByIndexTask(Sim2TestFragment fragment, int index, String text) {
        this.fragment = fragment;
        this.index = index;
        this.text = text;
    }

    @Override
    public void run() {
        if (index == 0) {
            fragment.titleTextOne.setText(text);
        } else {
            fragment.titleTextTwo.setText(text);
        }
    }
}
