/*
 * Runs one streaming speech-recognition session at a time through the NativeNui SDK, feeding it
 * microphone PCM and turning its events into SpeechTranscriberCallback calls. onCreateWithActivity
 * must run first: it stores the activity, copies the SDK assets and starts the handler thread that
 * stop posts to. initAndStart then releases the previous session, waits for a meeting URL from
 * Tingwu when the key calls for one, and runs doInit and start. The SDK pulls audio through
 * onNuiNeedAudioData, which also appends each chunk to a cached PCM file. stop ends the dialog and
 * turns that file into a WAV only when the latest sentence ended with non-empty text.
 */
package com.example.lingo.main.nui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.example.lingo.BaseActivity;
import com.example.lingo.main.ChatItemWord;
import com.example.lingo.main.tingwu.Tingwu;
import com.example.lingo.main.tingwu.TingwuCreateUrlCallback;
import com.example.lingo.user.User;
import com.example.lingo.utils.DeviceUtil;
import com.example.lingo.utils.LGEvent;
import com.example.lingo.utils.ProgressDialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public enum SpeechTranscriber implements INativeNuiCallback {
    /**
     * The single enum constant, so every field below is shared by all callers.
     */
    INSTANCE;
    private static final String TAG = "MainActivity";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Computed once when the class loads; AudioRecord.getMinBufferSize returns a negative error
     * code on failure, which doInit checks before building the recorder.
     */
    private final static int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    /**
     * May be null; every call through it is guarded.
     */
    public SpeechTranscriberCallback callback;
    NativeNui nui_instance = new NativeNui();
    public BaseActivity activity;
    private final AtomicBoolean vadMode = new AtomicBoolean(false);
    /**
     * Set only by a successful doInit and cleared when startDialog fails; start refuses to run
     * without it.
     */
    private boolean mInit = false;
    /**
     * Static flag set true once the SDK opens audio and cleared on completion, on error or on
     * stop.
     */
    public static boolean isTranscribing = false;
    private final String[] permissions = new String[] { Manifest.permission.RECORD_AUDIO };
    private AudioRecord mAudioRecorder;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private String audioCachePcmFilePath;
    /**
     * Open from the SDK's STATE_OPEN until endSave closes it; createFileOutputStream closes any
     * stream still left open.
     */
    private FileOutputStream fos;
    /**
     * Rewritten on every sentence end to whether that sentence's text was non-empty, then read and
     * reset by endSave.
     */
    private boolean shouldSaveWav = false;
    private String appKey;
    /**
     * Both keys are kept so genInitParams, genParams, start and the error handler can pick the
     * meeting path and find its stored URL.
     */
    private String toAppKey;

    public void onCreateWithActivity(BaseActivity activity) {
        LGEvent.addAction("SpeechTranscriber_onCreateWithActivity", null);
        this.activity = activity;
        // 动态申请 permissions: Manifest.permission.RECORD_AUDIO
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // Request code 321; the result is not awaited here.
            activity.requestPermissions(permissions, 321);
        }
        // 不在主线程等待授权：doInit 录音前会再次检查权限

        boolean ret = CommonUtils.copyAssetsData(activity);
        // Returning here skips the handler thread, so mHandler stays null and stop later does
        // nothing.
        if (!ret) {
            Log.i(TAG, "copy assets failed");
            LGEvent.addAction("SpeechTranscriber_onCreateWithActivity_copy assets failed", null);
            return ;
        } else {
            Log.i(TAG, "copy assets data done");
        }
        Log.i(TAG, "current sdk version: " + NativeNui.GetInstance().GetVersion());
        // The background thread that stop uses to run stopDialog and the WAV conversion off the
        // caller's thread.
        mHandlerThread = new HandlerThread("process_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

    }

    public void initAndStart(String appKey, String toAppKey){
        this.appKey = appKey;
        this.toAppKey = toAppKey;
        Log.i(TAG, "init:" + appKey);
        LGEvent.addAction("initAndStart", null);
        // The previous session is released before initializing again with the new keys.
        if (nui_instance != null) {
            // 退出服务
            nui_instance.release();
        }
        // Non-meeting keys initialize and start right away on the caller's thread.
        if (!Tingwu.isTingWu(appKey)) {
            doInit(appKey);
            start();
            return;
        }
        // 获取 tingwu 链接
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ProgressDialogUtils.showProgressDialog(activity, "");
        }
        // Meeting keys must wait for the join URL, because genInitParams reads it through
        // meetingUrlWithAppKey.
        Tingwu.getMeetingJoinUrl(appKey, toAppKey, new TingwuCreateUrlCallback() {
            @Override
            public void onUrl() {
                doInit(appKey);
                start();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    ProgressDialogUtils.hideProgressDialog();
                }
            }
        });
    }


    /**
     * Leaves mInit false on any failure, and start() then reports it through
     * callback.speechTranscribeError. Each call creates a new debug directory, since its name
     * includes the current time in milliseconds.
     */
    private void doInit(String appKey) {
        String samplesPath = CommonUtils.getModelPath(activity);
        Log.i(TAG, "doinit use workspace " + samplesPath);
        // 获取路径，用于SDK 过程中存放日志、音频等。
        String debugDir = activity.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        Utils.createDir(debugDir);

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mInit = false;
            ToastText("录音权限未授权");
            Log.e("doInit-Audio", "录音权限未授权");
            return;
        }

        if (BUFFER_SIZE <= 0) {
            Log.e("AudioInit", "getMinBufferSize failed, returned " + BUFFER_SIZE);
            ToastText("getMinBufferSize failed, retry later, returned: " + BUFFER_SIZE);
            mInit = false;
            return;
        }
        // A new recorder per init; the SDK's STATE_CLOSE releases the previous one, and
        // onNuiNeedAudioData reads from this one.
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                CHANNEL_CONFIG, AUDIO_FORMAT, BUFFER_SIZE);

        String params = genInitParams(samplesPath, debugDir, appKey);
        // Registers this enum as the SDK callback, so audio requests and events arrive at the
        // methods below.
        int ret = nui_instance.initialize(this, params, Constants.LogLevel.LOG_LEVEL_ERROR, true);
        Log.i(TAG, "result = " + ret);
        if (ret == 0) {
            // 更新临时参数
            nui_instance.setParams(genParams());
            mInit = true;
        } else {
            ToastText("try again later " + Utils.getMsgWithErrorCode(ret, "init"));
            mInit = false;
        }
    }

    /**
     * 获取initialize所用到的个性化参数字符串params
     *
     * @param workpath workspace路径
     * @return String
     */
    private String genInitParams(String workpath, String debugpath, String appKey) {
        String params = "";
        try {
            // Starts from the JSON returned by Auth.getTicket; a missing token is only reported,
            // and the parameters are still built and returned.
            JSONObject object = Auth.getTicket();
            if (object.containsKey("token")) {
                ;
            } else {
                Log.e(TAG, "Cannot get token!!!");
                ToastText("Obtaining token, try again later");
            }
            object.put("app_key", appKey);
            object.put("device_id", DeviceUtil.INSTANCE.getDeviceId()); // 设备标识，尽可能填写能唯一标识设备的信息 Device identification, try to fill in device information that can uniquely identify the device
            object.put("url", "wss://nls-gateway.aliyuncs.com/ws/v1");
            // The meeting path overrides the key, token and URL with the stored meeting URL, then
            // deletes it so that URL serves one init.
            if (Tingwu.isTingWu(appKey)) {
                object.put("app_key", "default");
                object.put("token", "default");
                object.put("url", Tingwu.meetingUrlWithAppKey(appKey, toAppKey));
                Tingwu.deleteMeetingUrlWithAppKey(appKey, toAppKey);
            }

            object.put("workspace", workpath);
            object.put("debug_path", debugpath);

            object.put("service_mode", "1");
            params = object.toString();

        } catch (JSONException e) {
            // If JSON building fails, params stays the empty string and is returned as is.
            e.printStackTrace();
        }
        // 参数中含有 token，不输出内容
        Log.i(TAG, "InsideUserContext length:" + params.length());
        return params;
    }

    /**
     * 获取启动所用到的个性化参数字符串params
     *
     * @return String
     */
    private String genParams() {
        String params = "";
        try {
            JSONObject object2 = new JSONObject();
            // Meeting sessions get only audio format and sample rate, so they request no
            // intermediate results, punctuation or word timings.
            if (Tingwu.isTingWu(appKey)) {
                // tingwu: 音频格式与采样率
                JSONObject nls_config = new JSONObject();
                nls_config.put("sr_format", "pcm");
                nls_config.put("sample_rate", SAMPLE_RATE);
                object2.put("nls_config", nls_config);
                object2.put("service_type", 4);
                params = object2.toString();
                return params;
            }

            JSONObject nls_config = new JSONObject();
            // 是否返回中间识别结果
            nls_config.put("enable_intermediate_result", true);
            // 是否在后处理中添加标点
            nls_config.put("enable_punctuation_prediction", true);
            // 最大句子静音时长
            nls_config.put("max_sentence_silence", 1200);
            nls_config.put("enable_words", true);

            object2.put("nls_config", nls_config);
            // 服务类型
            object2.put("service_type", 4);
            params = object2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 开始录音并进行识别
     */
    private void start() {
        if (!mInit) {
            if (callback != null) callback.speechTranscribeError("init failed");
            return;
        }
        JSONObject object = new JSONObject();
        // Meeting sessions send an empty JSON object; other sessions send the app key.
        if (!Tingwu.isTingWu(appKey)) {
            object.put("app_key", appKey);
            // The token is added only when Auth reports it valid, otherwise just the app key is
            // sent.
            if (Auth.hasValidToken()) {
                object.put("token", Auth.INSTANCE.token);
            }
        }
        String paramsString = object.toString();
        int ret = nui_instance.startDialog(Constants.VadMode.TYPE_P2T, paramsString);
        if (ret == 0) {
            // 开始成功
            if (callback != null) callback.speechTranscribeBegin();
        } else {
            String msg_text = "start error " + Utils.getMsgWithErrorCode(ret, "start");
            ToastText(msg_text);
            // Clearing mInit means a failed dialog is not treated as a ready session.
            mInit = false;
            if (callback != null) callback.speechTranscribeError(msg_text);
        }
        Log.i(TAG, "start done with " + ret);
        LGEvent.addAction("start done with ret:" + ret, null);
    }

    public void stop() {
        if (mHandler == null) return;
        // The stop work runs on the handler thread; speechTranscribeEnd gets the WAV path, or ""
        // when endSave saved nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long ret = nui_instance.stopDialog();
                Log.i(TAG, "cancel dialog " + ret + " end");
                LGEvent.addAction("cancel dialog " + ret + " end", null);
                String audioURL = endSave(); // .wav path or empty
                if (callback != null) {
                    callback.speechTranscribeEnd(audioURL);
                }
                // Cleared after the callback runs, in addition to the clearing done by the SDK's
                // complete and error events.
                isTranscribing = false;
            }
        });
    }


    private void ToastText(final String str) {
        // Toasts must be shown on the UI thread, and SDK callbacks may arrive on other threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
                LGEvent.addAction("transcriber:" + str, null);
            }
        });
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, final int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        Log.i(TAG, "event=" + event + " resultCode=" + resultCode);
        if (event == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            // Completion only clears the flag; the end callback comes from stop.
            isTranscribing = false;
        } else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT
        || event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            Log.i(TAG, "asr_Result=" + asrResult.asrResult);
            String result = "";
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            // The SDK result is a JSON string; the text sits at payload.result, and result stays
            // "" when payload is absent.
            Map<String, Object> map = gson.fromJson(asrResult.asrResult, type);
            Map<String, Object> payload = (Map<String, Object>) map.get("payload");
            if (payload != null) {
                result = (String) payload.get("result");
            }
            if (event == Constants.NuiEvent.EVENT_SENTENCE_END) {
                // A later empty sentence turns saving off again, so only the latest sentence end
                // decides whether stop writes a WAV.
                shouldSaveWav = !result.isEmpty();
                if (callback != null && payload != null) {
                    // A session that did not ask for words (the meeting path) gets none.
                    List<Map> wordsMap = payload.get("words") != null ? (List<Map>) payload.get("words") : new ArrayList<>();
                    List<ChatItemWord> words = new ArrayList<>();
                    for (Map m: wordsMap) {
                        ChatItemWord word = new ChatItemWord();
                        word.text = (String) m.get("text");
                        // Cast to Double because Gson parses JSON numbers inside an Object map as
                        // Double.
                        word.startTime = (Double) m.get("startTime");
                        word.endTime = (Double) m.get("endTime");
                        words.add(word);
                    }
                    callback.speechTranscribeSuccessResult(result, words);
                }
            } else {
                // Intermediate text may be "" when the payload carried none.
                if (callback != null) callback.speechTranscribePartialResult(result);
            }
        } else if (event == Constants.NuiEvent.EVENT_RESULT_TRANSLATED) { // 异步回调中返回翻译结果。
            Log.i(TAG, "trans_Result=" + asrResult.asrResult);
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Map<String, Object> map = gson.fromJson(asrResult.asrResult, type);
            Map<String, Object> payload = (Map<String, Object>) map.get("payload");
            List<Map> trans_result = (List<Map>) payload.get("translate_result");
            if (callback != null) {
                List<String> results = new ArrayList<>();
                List<Integer> indexes = new ArrayList<>();
                // Entries without text are skipped, so results and indexes stay the same length
                // and stay paired.
                for (Map m: trans_result) {
                    String text = (String) m.get("text");
                    Number number = (Number) m.get("index");
                    if (text != null) {
                        results.add(text);
                        // Gson gives the index as a Double, so 3.0 becomes 3 here.
                        indexes.add(number.intValue());
                    }
                }
                callback.speechTranscribeResultTranslated(results, indexes);
            }
        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            String msg_text = "event error " + Utils.getMsgWithErrorCode(resultCode, "start");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg_text, Toast.LENGTH_LONG).show();
                }
            });
            if (callback != null) {
                callback.speechTranscribeError(msg_text);
            }
            isTranscribing = false;
            // Drops the stored meeting URL for this key pair once the session fails.
            Tingwu.deleteMeetingUrlWithAppKey(appKey, toAppKey);
        } else if (event == Constants.NuiEvent.EVENT_MIC_ERROR) {
            String msg_text = Utils.getMsgWithErrorCode(resultCode, "start");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg_text, Toast.LENGTH_LONG).show();
                }
            });
            mAudioRecorder.release();
            try {
                mAudioRecorder.startRecording();
            } catch (Exception e) {
                return;
            }
        } else if (event == Constants.NuiEvent.EVENT_DIALOG_EX) {
            Log.i(TAG, "dialog extra message = " + asrResult.asrResult);
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Returns -1 to the SDK when the recorder is not initialized, for example after it was
        // released.
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init");
            return -1;
        }
        // Returns the byte count read, or AudioRecord's negative error code, straight to the SDK.
        int audio_size = mAudioRecorder.read(buffer, 0, len);
        // Only the audio_size bytes read reach the file; an error code writes nothing.
        saveToPcmFromBuffer(buffer, audio_size);
        return audio_size;
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i(TAG, "onNuiAudioStateChanged");
        if (state == Constants.AudioState.STATE_OPEN) {
            Log.i(TAG, "audio recorder start");
            try {
                // If recording cannot start, the method returns before the cache file is opened
                // and before isTranscribing is set.
                mAudioRecorder.startRecording();
            } catch (Exception e) {
                return;
            }
            // A fresh PCM cache file is opened for every session that opens audio.
            createFileOutputStream();
            Log.i(TAG, "audio recorder start done");
            isTranscribing = true;
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log.i(TAG, "audio recorder close");
            // Released here; the next doInit builds a new recorder.
            mAudioRecorder.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Log.i(TAG, "audio recorder pause");
            try {
                // Pause stops capture but keeps the recorder, unlike close.
                mAudioRecorder.stop();
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log.i(TAG, "onNuiVprEventCallback event " + event);
    }

    private void createFileOutputStream() {
        // A fixed file in the app's external music directory, overwritten by each session;
        // requireNonNull throws if that directory is unavailable.
        audioCachePcmFilePath = Objects.requireNonNull(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC)).getAbsolutePath() + "/lingo_audio_cache.pcm";
        File file = new File(audioCachePcmFilePath);
        Log.i(TAG, "audio cache pcm file path:"+audioCachePcmFilePath);
        // Deleting and recreating makes each session's cache start empty.
        if (file.exists()) {
            // delete pcm file.
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            try {
                // This happens when endSave returned early and never closed the previous stream.
                fos.close(); // 上一次对话未保存时仍开着
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        fos = null;
        try {
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "临时缓存文件未找到");
        }
    }

    /**
     * Writes the first size bytes of the buffer; a size of zero or an error code writes nothing.
     * Needs fos to be open, which createFileOutputStream arranges.
     */
    private void saveToPcmFromBuffer(byte[] buffer, int size) {
        // Negative sizes are AudioRecord error codes and zero means no data; neither is written.
        if (size > 0) {
            try {
                fos.write(buffer, 0, size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String endSave() {
        // Leaves fos open when nothing is saved; the next createFileOutputStream closes it.
        if (!shouldSaveWav) {
            return "";
        }
        shouldSaveWav = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.getDefault());
        String saveDate = sdf.format(new Date());
        // The WAV name is the user id followed by the formatted time, placed next to the PCM
        // cache.
        String audioWavFilePath = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC)  + "/" + User.getInstance().userId + saveDate + ".wav";
        try {
            fos.close(); //关闭写入流
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Running in finally means the conversion is tried even when closing the stream fails,
            // using the same rate and format as the recording.
            PcmToWavUtil pcmToWavUtil = new PcmToWavUtil(SAMPLE_RATE, mAudioRecorder.getChannelCount(), AUDIO_FORMAT, BUFFER_SIZE);
            pcmToWavUtil.pcmToWav(audioCachePcmFilePath, audioWavFilePath, true);
        }
        return audioWavFilePath;
    }
}
