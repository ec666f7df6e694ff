// Stand-in for net.gotev.speech (Android Speech library), not the real library: only the members Lingo uses.
package net.gotev.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide text-to-speech on Android's TextToSpeech; callbacks arrive on the main thread. */
public class Speech {
    private static final String TAG = "Speech";
    private static Speech instance;

    private final TextToSpeech textToSpeech;
    private final Map<String, TextToSpeechCallback> callbacks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Speech(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status != TextToSpeech.SUCCESS) {
                Log.e(TAG, "text to speech init failed: " + status);
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                TextToSpeechCallback callback = callbacks.get(utteranceId);
                if (callback != null) mainHandler.post(callback::onStart);
            }

            @Override
            public void onDone(String utteranceId) {
                TextToSpeechCallback callback = callbacks.remove(utteranceId);
                if (callback != null) mainHandler.post(callback::onCompleted);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                onDone(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                TextToSpeechCallback callback = callbacks.remove(utteranceId);
                if (callback != null) mainHandler.post(callback::onError);
            }
        });
    }

    /** callingPackage is the app's package; the stand-in only needs the context. */
    public static synchronized Speech init(Context context, String callingPackage) {
        if (instance == null) {
            instance = new Speech(context);
        }
        return instance;
    }

    public static synchronized Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech is not initialized, call Speech.init first");
        }
        return instance;
    }

    public boolean isSpeaking() {
        return textToSpeech.isSpeaking();
    }

    public void stopTextToSpeech() {
        textToSpeech.stop();
    }

    public synchronized void shutdown() {
        textToSpeech.stop();
        textToSpeech.shutdown();
        callbacks.clear();
        instance = null;
    }

    public Speech setLocale(Locale locale) {
        textToSpeech.setLanguage(locale);
        return this;
    }

    public void say(String message, TextToSpeechCallback callback) {
        String utteranceId = UUID.randomUUID().toString();
        callbacks.put(utteranceId, callback);
        if (textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
            callbacks.remove(utteranceId);
            mainHandler.post(callback::onError);
        }
    }

    public List<Voice> getSupportedTextToSpeechVoices() {
        Set<Voice> voices = textToSpeech.getVoices();
        return voices == null ? new ArrayList<>() : new ArrayList<>(voices);
    }

    public Voice getTextToSpeechVoice() {
        return textToSpeech.getVoice();
    }
}
