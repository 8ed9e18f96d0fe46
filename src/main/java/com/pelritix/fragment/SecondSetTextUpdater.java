/*
 * Runnable that updateTimeLabel posts to the UI thread. It writes the jp string followed by
 * countValue into timerText and the gm string into messageText.
 */
package com.pelritix.fragment;

class SecondSetTextUpdater implements Runnable {
    final SecondSetFragment owner;
    SecondSetTextUpdater(SecondSetFragment this_fragment) {
        this.owner = this_fragment;
    }

    @Override
    public void run() {
        owner.timerText.setText(owner.getString(com.pelritix.res.StringRes.jp) + owner.countValue);
        owner.messageText.setText(owner.getString(com.pelritix.res.StringRes.gm));
    }
}
