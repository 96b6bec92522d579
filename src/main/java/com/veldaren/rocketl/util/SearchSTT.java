/*
 * Runs one speech-recognition pass for the search bar and passes its outcome to a single
 * OnSSTResultListener. start() creates the platform recogniser on first use, registers this object
 * as its callback and asks for one free-form match. The recogniser's callbacks land here. A result
 * becomes onSuccess, any error or an empty result becomes onFailure, and input level changes
 * become onVolumeChanged. stop() destroys the recogniser, so the next start() builds a new one.
 * Callbacks that arrive while no listener is set are dropped.
 */
package com.veldaren.rocketl.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Speech to text for the search bar: listens once, hands the best match to the listener and
 * reports the input volume while listening.
 */
public class SearchSTT implements RecognitionListener {

    /**
     * onFailure carries no reason; the error code is only logged in onError.
     */
    public interface OnSSTResultListener {
        void onSuccess(String text);

        void onFailure();

        void onVolumeChanged(double vol);
    }

    private final Context context;
    /**
     * Null before the first start() and after stop(); start() creates it again when needed.
     */
    private SpeechRecognizer speechRecognizer;
    private OnSSTResultListener resultListener;

    public SearchSTT(Context context) {
        this.context = context;
    }

    public void setResultListener(OnSSTResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void start() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Timber.d("SearchSTT: speech recognition not available");
            // Reported after start() returns, as a recogniser's callbacks arrive.
            new Handler(Looper.getMainLooper()).post(() -> onError(SpeechRecognizer.ERROR_CLIENT));
            return;
        }
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        // With at most one result asked for, onResults normally holds a single match, which
        // onSuccess passes on.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        speechRecognizer.startListening(intent);
    }

    public void stop() {
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            // destroy() releases the recogniser; clearing the field keeps a later start() from
            // reusing a destroyed instance.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (resultListener != null) {
            // rmsdB runs from about -2 to 10; the listener takes 0..100.
            double vol = Math.max(0, Math.min(100, (rmsdB + 2) * 100 / 12));
            resultListener.onVolumeChanged(vol);
        }
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        Timber.d("SearchSTT: error %d", error);
        // Every error code ends here as a plain failure, including the ERROR_CLIENT that start()
        // posts when no recogniser is available.
        if (resultListener != null) {
            resultListener.onFailure();
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (resultListener == null) {
            return;
        }
        // A null or empty match list counts as a failure, not as an empty success.
        if (matches != null && !matches.isEmpty()) {
            resultListener.onSuccess(matches.get(0));
        } else {
            resultListener.onFailure();
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
