// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not the real SDK: only the members Lingo uses.
package com.alibaba.idst.nui;

public class Constants {
    /** Error codes of the stand-in; 0 means success. */
    public static final int ERROR_INVALID_PARAMS = 240001;
    public static final int ERROR_NOT_INITIALIZED = 240002;
    public static final int ERROR_NO_TOKEN = 240003;
    public static final int ERROR_NO_URL = 240004;
    public static final int ERROR_DIALOG_RUNNING = 240005;
    public static final int ERROR_MIC = 240006;

    public enum LogLevel { LOG_LEVEL_ERROR }

    /** Push-to-talk: the dialog lasts from startDialog to stopDialog. */
    public enum VadMode { TYPE_P2T }

    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_SENTENCE_END,
        EVENT_RESULT_TRANSLATED,
        EVENT_TRANSCRIBER_COMPLETE,
        EVENT_ASR_ERROR,
        EVENT_MIC_ERROR,
        EVENT_DIALOG_EX
    }

    public enum AudioState { STATE_OPEN, STATE_PAUSE, STATE_CLOSE }

    /** The stand-in has no voiceprint recognition, so it never sends one of these. */
    public enum NuiVprEvent {}
}
