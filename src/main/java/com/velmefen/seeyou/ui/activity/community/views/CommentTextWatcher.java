package com.velmefen.seeyou.ui.activity.community.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.oblatia.framework.ui.gray.ToastUtil;

/**
 * Keeps a comment input within its length: text past maxLength is cut off (with a toast when asked
 * for), and every change is handed on to the listener.
 */
public class CommentTextWatcher implements TextWatcher {

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private final EditText editText;
    private final int maxLength;
    private final boolean toastWhenFull;
    private final OnTextChangedListener listener;

    public CommentTextWatcher(EditText editText, int maxLength, boolean toastWhenFull, OnTextChangedListener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.toastWhenFull = toastWhenFull;
        this.listener = listener;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (maxLength > 0 && s.length() > maxLength) {
            s.delete(maxLength, s.length());
            if (toastWhenFull) {
                ToastUtil.show(editText.getContext(), "最多输入" + maxLength + "字");
            }
        }
    }
}
