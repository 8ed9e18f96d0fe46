/*
 * Builds the owner's tone samples on the thread running it, then posts a ToneStarter to the
 * owner's handler to play them.
 */
package com.pelritix.testlogic;

class ToneGenerator2 implements Runnable {
    final SpeakerMicrophoneTest owner;

    ToneGenerator2(SpeakerMicrophoneTest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.generateSamples();
        owner.handler.post(new ToneStarter(this));
    }
}
