/*
 * Runs on the owner's handler and creates, fills and starts the audio track from the samples
 * already generated.
 */
package com.pelritix.testlogic;

class ToneStarter implements Runnable {
    final ToneGenerator2 generator;

    ToneStarter(ToneGenerator2 generator) {
        this.generator = generator;
    }

    @Override
    public void run() {
        generator.owner.createAudioTrack();
    }
}
