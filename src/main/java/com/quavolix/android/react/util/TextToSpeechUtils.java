/*
 * Singleton wrapper around Android TextToSpeech that speaks text in Chinese (China). Engine
 * initialisation is asynchronous. onInit sets the language and shows a toast if the engine reports
 * it unavailable.
 */
package com.quavolix.android.react.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.oblatia.framework.ui.gray.ToastUtil;

import java.util.Locale;

/**
 * 语音合成Utils类
 */
public class TextToSpeechUtils {

    private static TextToSpeechUtils instance;
    private TextToSpeech tts;
    private Context context;

    private TextToSpeechUtils(Context context) {
        this.context = context;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // 设置朗读语言
                    int supported = tts.setLanguage(Locale.CHINA);
                    // Any result other than language-available or language-with-country-available
                    // triggers the toast, including missing language data and unsupported
                    // language.
                    if ((supported != TextToSpeech.LANG_AVAILABLE)
                            && (supported != TextToSpeech.LANG_COUNTRY_AVAILABLE)) {
                        ToastUtil.show(TextToSpeechUtils.this.context, "TTS不支持");
                    }
                }
            }
        });
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static TextToSpeechUtils getInstance(Context context) {
        if (instance == null){
            synchronized (TextToSpeechUtils.class) {
                if (instance == null){
                    instance = new TextToSpeechUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 语音合成
     * @param text 要朗读的文本
     */
    public void speak(String text){
        // 音调，1.0为正常音高
        tts.setPitch(1.0f);

        // 第二个参数:发声方式
        // 0 清除, 1 添加
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
