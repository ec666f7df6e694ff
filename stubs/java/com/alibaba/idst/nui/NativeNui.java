// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not the real SDK: only the members Lingo uses.
package com.alibaba.idst.nui;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * A dialog pulls 16-bit mono audio from the callback in 20 ms chunks at real-time pace and turns
 * the sentences handed to speak() into results: one word per WORD_MS of audio read. On the
 * meeting path (app_key "default", with a url) each finished sentence is also translated.
 */
public class NativeNui {
    private static final String TAG = "NativeNui";
    private static final String VERSION = "nui-standin-1.0";
    private static final long WORD_MS = 250;
    private static final long CHUNK_MS = 20;
    private static final NativeNui INSTANCE = new NativeNui();
    /** Sentences {text, translation} waiting for the running or next dialog. */
    private static final LinkedBlockingDeque<String[]> SPOKEN = new LinkedBlockingDeque<>();

    private INativeNuiCallback callback;
    private boolean meeting;
    private int sampleRate;
    private boolean partials;
    private Dialog dialog;

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public String GetVersion() {
        return VERSION;
    }

    /** Queues a sentence, as if spoken into the microphone, for the running or next dialog. */
    public static void speak(String text, String translation) {
        SPOKEN.offer(new String[] { text, translation });
    }

    public synchronized int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        JSONObject object = parse(params);
        if (callback == null || object == null || isEmpty(object.getString("app_key"))) {
            return Constants.ERROR_INVALID_PARAMS;
        }
        boolean meeting = "default".equals(object.getString("app_key"));
        if (meeting && isEmpty(object.getString("url"))) {
            return Constants.ERROR_NO_URL;
        }
        if (!meeting && isEmpty(object.getString("token"))) {
            return Constants.ERROR_NO_TOKEN;
        }
        release();
        this.callback = callback;
        this.meeting = meeting;
        sampleRate = 16000;
        partials = true;
        return 0;
    }

    public synchronized int setParams(String params) {
        if (callback == null) {
            return Constants.ERROR_NOT_INITIALIZED;
        }
        JSONObject object = parse(params);
        JSONObject nls = object == null ? null : object.getJSONObject("nls_config");
        if (nls == null) {
            return Constants.ERROR_INVALID_PARAMS;
        }
        int rate = nls.containsKey("sample_rate") ? nls.getIntValue("sample_rate") : sampleRate;
        if (rate <= 0) {
            return Constants.ERROR_INVALID_PARAMS;
        }
        sampleRate = rate;
        if (nls.containsKey("enable_intermediate_result")) {
            partials = nls.getBooleanValue("enable_intermediate_result");
        }
        return 0;
    }

    public synchronized int startDialog(Constants.VadMode vadMode, String params) {
        if (callback == null) {
            return Constants.ERROR_NOT_INITIALIZED;
        }
        if (dialog != null && dialog.isAlive()) {
            return Constants.ERROR_DIALOG_RUNNING;
        }
        JSONObject object = parse(params);
        if (object == null) {
            return Constants.ERROR_INVALID_PARAMS;
        }
        if (!meeting && isEmpty(object.getString("token"))) {
            return Constants.ERROR_NO_TOKEN;
        }
        dialog = new Dialog(callback, meeting, sampleRate, partials);
        dialog.start();
        return 0;
    }

    /** Returns once the dialog's worker has closed the audio and reported completion. */
    public int stopDialog() {
        Dialog running;
        synchronized (this) {
            running = dialog;
            dialog = null;
        }
        if (running != null) {
            running.finish();
        }
        return 0;
    }

    public int release() {
        stopDialog();
        synchronized (this) {
            callback = null;
        }
        return 0;
    }

    private static JSONObject parse(String params) {
        try {
            return JSON.parseObject(params);
        } catch (JSONException | ClassCastException e) {
            Log.e(TAG, "bad params: " + e.getMessage());
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Word spans [start, end) in text: one per Han or kana character, else runs of letters and digits. */
    static List<int[]> words(String text) {
        List<int[]> spans = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int next = i + Character.charCount(cp);
            if (!isCjk(cp) && Character.isLetterOrDigit(cp)) {
                while (next < text.length()) {
                    int c = text.codePointAt(next);
                    if (isCjk(c) || !(Character.isLetterOrDigit(c) || c == '\'')) break;
                    next += Character.charCount(c);
                }
            }
            if (Character.isLetterOrDigit(cp)) {
                spans.add(new int[] { i, next });
            }
            i = next;
        }
        return spans;
    }

    private static boolean isCjk(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA;
    }

    private static class Dialog extends Thread {
        private final INativeNuiCallback callback;
        private final boolean meeting;
        private final boolean partials;
        private final int bytesPerSecond;
        private volatile boolean running = true;
        private int sentenceIndex = 0;
        private String[] sentence;
        private List<int[]> spans;
        private long sentenceBegin;
        private int heard;

        Dialog(INativeNuiCallback callback, boolean meeting, int sampleRate, boolean partials) {
            super("nui_dialog");
            this.callback = callback;
            this.meeting = meeting;
            this.partials = partials;
            this.bytesPerSecond = sampleRate * 2;
        }

        void finish() {
            running = false;
            if (Thread.currentThread() == this) return;
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            callback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
            int len = (int) (bytesPerSecond * CHUNK_MS / 1000);
            byte[] buffer = new byte[len];
            long bytes = 0;
            long begin = System.currentTimeMillis();
            for (long chunks = 1; running; chunks++) {
                int read = callback.onNuiNeedAudioData(buffer, len);
                if (read < 0) {
                    Log.e(TAG, "audio read failed: " + read);
                    callback.onNuiEventCallback(Constants.NuiEvent.EVENT_MIC_ERROR, Constants.ERROR_MIC, 0, null, null);
                    break;
                }
                bytes += read;
                hear(bytes * 1000 / bytesPerSecond);
                long wait = begin + chunks * CHUNK_MS - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            // A sentence cut by the stop ends with the words heard; one not begun waits for the next dialog.
            if (sentence != null) {
                if (heard > 0) {
                    endSentence();
                } else {
                    SPOKEN.offerFirst(sentence);
                }
            }
            callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
            callback.onNuiEventCallback(Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE, 0, 0, null, null);
        }

        private void hear(long ms) {
            if (sentence == null) {
                sentence = SPOKEN.poll();
                if (sentence == null) return;
                spans = words(sentence[0]);
                sentenceBegin = ms;
                heard = 0;
            }
            while (heard < spans.size() && ms >= sentenceBegin + (heard + 1) * WORD_MS) {
                heard++;
                if (partials) {
                    JSONObject payload = new JSONObject();
                    payload.put("index", sentenceIndex);
                    payload.put("result", heardText());
                    send(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, "TranscriptionResultChanged", payload);
                }
            }
            if (heard == spans.size()) {
                endSentence();
            }
        }

        private String heardText() {
            return heard == spans.size() ? sentence[0] : sentence[0].substring(0, spans.get(heard - 1)[1]);
        }

        private void endSentence() {
            JSONArray words = new JSONArray();
            for (int i = 0; i < heard; i++) {
                JSONObject word = new JSONObject();
                word.put("text", sentence[0].substring(spans.get(i)[0], spans.get(i)[1]));
                word.put("startTime", sentenceBegin + i * WORD_MS);
                word.put("endTime", sentenceBegin + (i + 1) * WORD_MS);
                words.add(word);
            }
            JSONObject payload = new JSONObject();
            payload.put("index", sentenceIndex);
            payload.put("result", heardText());
            payload.put("words", words);
            send(Constants.NuiEvent.EVENT_SENTENCE_END, "SentenceEnd", payload);
            if (meeting && heard == spans.size()) {
                JSONObject translated = new JSONObject();
                translated.put("text", sentence[1]);
                translated.put("index", sentenceIndex);
                JSONArray results = new JSONArray();
                results.add(translated);
                JSONObject translatedPayload = new JSONObject();
                translatedPayload.put("translate_result", results);
                send(Constants.NuiEvent.EVENT_RESULT_TRANSLATED, "ResultTranslated", translatedPayload);
            }
            sentenceIndex++;
            sentence = null;
        }

        private void send(Constants.NuiEvent event, String name, JSONObject payload) {
            JSONObject header = new JSONObject();
            header.put("name", name);
            JSONObject message = new JSONObject();
            message.put("header", header);
            message.put("payload", payload);
            callback.onNuiEventCallback(event, 0, 0, null, new AsrResult(message.toJSONString()));
        }
    }
}
