/*
 * Events a SpeechTranscriber session reports: start, partial and final text with word timings,
 * translations, errors, and end with a WAV path or "".
 */
package com.example.lingo.main.nui;

import com.example.lingo.main.ChatItemWord;

import java.util.List;

public interface  SpeechTranscriberCallback {
    public void speechTranscribeBegin();
    public void speechTranscribePartialResult(String result);
    public void speechTranscribeSuccessResult(String result, List<ChatItemWord> words);
    public void speechTranscribeEnd(String voiceURL);
    public void speechTranscribeError(String errorText);
    public void speechTranscribeResultTranslated(List<String> results, List<Integer> indexes);

}
