/*
 * Speech synthesis contract covering setup, speaking text, stopping, teardown, playback state and
 * an ICallBack callback.
 */
package com.belvevo.tedtrackernomal.utils;

/**
 * 语音合成
 */

public interface TTS {
    void init();

    void playText(String text);

    void stopSpeak();

    void destroy();

    boolean isPlaying();

    // 设置回调
    void setCallback(ICallBack callback);

}
