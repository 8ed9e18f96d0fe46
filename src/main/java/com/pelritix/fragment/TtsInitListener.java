package com.pelritix.fragment;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

import java.util.Locale;

/**
 * Finishes the text-to-speech setup begun in ParentFragment.initializeTTS. Once the engine reports
 * success, it sets the device's default locale, logs how well that language is supported, and
 * speaks the stored text. If setup fails, the failure is only logged and nothing is spoken.
 */
class TtsInitListener implements TextToSpeech.OnInitListener {
    final ParentFragment parent;
    final String text;
    TtsInitListener(ParentFragment owner, String text) {
        this.parent = owner;
        this.text = text;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int ttsLang = parent.tts.setLanguage(Locale.getDefault());

            KinesisLogger.getInstance().logRecord(
                    parent.getActivity(),
                    Log.INFO,
                    "ParentFragment",
                    "initializeTTS ",
                    "ttsLang " + ttsLang);

            // A missing or unsupported language is only logged; the text is still spoken below.
            if (ttsLang == TextToSpeech.LANG_MISSING_DATA
                    || ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {

                KinesisLogger.getInstance().logRecord(
                        parent.getActivity(),
                        Log.INFO,
                        "ParentFragment",
                        "initializeTTS ",
                        "The Language is not supported! ");

            } else {
                // Only LANG_COUNTRY_AVAILABLE gets a "supported" log line; other positive results
                // pass silently.
                if (ttsLang == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    KinesisLogger.getInstance().logRecord(
                            parent.getActivity(),
                            Log.INFO,
                            "ParentFragment",
                            "initializeTTS ",
                            "The Language supported. ");
                }
            }
            parent.speak(text);
        } else {
            KinesisLogger.getInstance().logRecord(parent.getActivity(), Log.INFO, "ParentFragment", "initializeTTS ", "TTS Initialization failed! ");
        }
    }
}
