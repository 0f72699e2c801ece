/*
 * A bottom dialog with one numeric field for a height, weight or head measurement, chosen by
 * pickerType. A text watcher limits the digits for each type, strips leading zeros and dots, and
 * reports each accepted value through Listener.onTextChanged2. The OK button checks the value
 * against a range for its type. When setInitialValues enabled switching, OK moves from height to
 * weight to head inside the same dialog before it finishes. A layout listener infers the keyboard
 * showing or hiding from how far the field moves. Every dismissal reports the stored result code
 * through Listener.onDismissed.
 */
package com.velmefen.seeyou.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.LogUtils;

public class EditPickerDialog extends BaseBottomDialog implements View.OnClickListener {

    public final static int TYPE_HEIGHT = 0;
    public final static int TYPE_WEIGHT = 1;
    public final static int TYPE_HEAD = 2;
    public final static int RESULT_CANCEL = 1;
    public final static int RESULT_OK = 2;
    public final static int RESULT_NONE = 0;
    private TextView cancelButton;
    private TextView okButton;
    private int pickerType = 0;
    private EditText editText;
    private Listener listener;
    /**
     * Holds the result reported on the next dismissal. Only the buttons set it, so dismissals by
     * the back key or by the keyboard closing report RESULT_NONE.
     */
    private int dismissResult = RESULT_NONE;
    private View editRoot;
    /**
     * Screen y of the field at the last detected keyboard state; zero means no baseline has been
     * recorded yet.
     */
    private int lastKeyboardTop;
    private String pendingValue;
    private String pendingValueAlt;
    private String thirdValue;
    private boolean switchEnabled;
    private boolean allowSecondType;
    private Handler handler = new Handler();
    /**
     * The last text the watcher accepted; an edit that breaks the digit limits is reverted to it.
     */
    private String lastValidText = "";

    public EditPickerDialog(Context context, Object... params) {
        super(R.style.TransparentDialogStyle, context, params);
    }

    private void registerKeyboardListener() {
        final ViewTreeObserver vto = editRoot.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                editText.getLocationOnScreen(location);
                int top = location[1];
                LogUtils.debug("EditPicker", "===== x = " + location[0]);
                LogUtils.debug("EditPicker", "===== y = " + location[1]);
                // The first layout pass only records a baseline, and later passes compare against
                // it.
                if (lastKeyboardTop == 0) {
                    lastKeyboardTop = top;
                    return;
                }
                // Unchanged positions are ignored, and only moves of more than 200 px count. For
                // example, a baseline y of 1800 moving to 1000 counts as the keyboard showing and
                // becomes the new baseline; a later move back to 1800 dismisses the dialog.
                if (lastKeyboardTop == top) return;
                // 键盘展示 top会上移
                if (lastKeyboardTop - top > 200) {
                    LogUtils.debug("EditPicker", "===== 展示键盘 =====");
                    lastKeyboardTop = top;
                    if (listener != null) {
                        listener.onKeyboardShown(location[1]);
                    }
                } else if (top - lastKeyboardTop > 200) {
                    LogUtils.debug("EditPicker", "===== 键盘消失 =====");
                    lastKeyboardTop = top;
                    dismiss();
                }
            }
        });
    }

    /**
     * 添加输入关联。
     */
    private void addInputWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.debug("EditPicker", "====== beforeTextChanged ===== " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.debug("EditPicker", "====== onTextChanged ===== " + s);
                String input = s.toString();
                String newText = null;
                if (input.contains(".")) {
                    if (input.endsWith(".")) {
                        newText = input;
                    } else {
                        String[] points = input.split("\\.");
                        // The integer part may have 3 digits for height and 2 otherwise; the
                        // decimal part may have 2 digits for weight and 1 otherwise. So weight
                        // accepts "12.34" and height accepts "123.4", but height rejects "123.45".
                        if (points[0].length() <= (getPickerType() != TYPE_HEIGHT ? 2 : 3) && points[1].length() <= (getPickerType() != TYPE_WEIGHT ? 1 : 2)) {
                            newText = input;
                        }
                    }
                } else {
                    if (input.length() <= (getPickerType() != TYPE_HEIGHT ? 2 : 3)) {
                        newText = input;
                    }
                }
                // An edit beyond the limits reverts to lastValidText, and setText re-enters this
                // watcher with that text.
                if (newText == null) {
                    newText = lastValidText;
                    editText.setText(newText);
                    editText.setSelection(newText.length());
                }
                // stripLeadingZeros removes every leading '0' and '.', so "007" becomes "7" and
                // ".5" becomes "5".
                if (newText.startsWith("0") || newText.startsWith(".")) {
                    newText = stripLeadingZeros(newText);
                    editText.setText(newText);
                    editText.setSelection(newText.length());
                }

                // lastValidText only advances while a listener is set; without one, reverts go
                // back to the initial text.
                if (listener != null) {
                    lastValidText = newText;
                    listener.onTextChanged2(getPickerType(), newText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.debug("EditPicker", "====== afterTextChanged =====");

            }
        });
    }

    private String getHintMessage() {
        return (getPickerType() == TYPE_WEIGHT) ? "请输入宝宝正确的体重信息~" :
                (getPickerType() == TYPE_HEAD) ? "请输入宝宝正确的头围信息~" : "请输入宝宝正确的身高信息~";
    }

    /**
     * Works recursively, one character per call. Null or empty input comes back unchanged, and
     * input made only of zeros and dots ends as "".
     */
    public static String stripLeadingZeros(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        return (str.startsWith(".") || str.startsWith("0")) ? stripLeadingZeros(str.substring(1)) : str;
    }

    public int getPickerType() {
        return pickerType;
    }

    /**
     * The second and third values become the field text when OK moves on to weight and then to
     * head. They must therefore be non-null whenever switching is enabled.
     */
    public void setInitialValues(boolean switchEnabled, String val, String val2, String val3) {
        this.switchEnabled = switchEnabled;
        this.pendingValue = val;
        this.pendingValueAlt = val2;
        this.thirdValue = val3;
    }

    public void setAllowSecondType(boolean allowSecondType) {
        this.allowSecondType = allowSecondType;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPickerType(int pickerType) {
        this.pickerType = pickerType;
    }

    @Override
    public void parseParams(Object... params) {
    }

    @Override
    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_mother_edit_picker;
    }

    @Override
    public void setupViews(Object... params) {
        editRoot = getContentView().findViewById(R.id.id_edit_root);
        cancelButton = getContentView().findViewById(R.id.dialog_btnCancel);
        okButton = getContentView().findViewById(R.id.dialog_btnOk);
        editText = getContentView().findViewById(R.id.id_et);
        // When parameters are passed, params[0] is the initial text and params[1] the picker type,
        // so both must be present.
        if (params.length > 0) {
            String text = (String) params[0];
            LogUtils.debug("EditPicker", "===== data = " + text);
            editText.setText(text);
            if (!TextUtils.isEmpty(text)) {
                editText.setSelection(text.length());
            }
            lastValidText = text;
            pickerType = (int) params[1];
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
                if (listener != null) {
                    listener.onDismissed(getPickerType(), dismissResult);
                }
                dismissResult = RESULT_NONE;
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key is never consumed, so the default back handling still runs after
                // dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    dismiss();
                }
                return false;
            }
        });
        registerKeyboardListener();
        addInputWatcher();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_btnCancel) {
            dismissResult = RESULT_CANCEL;
            dismiss();
        } else if (v.getId() == R.id.dialog_btnOk) {
            // '|' characters are removed before parsing. Empty text parses as 0, which is below
            // the minimum of every type.
            String text = editText.getText().toString().replace("|", "");
            if (text.endsWith(".")) {
                ToastUtil.show(context, getHintMessage());
                return;
            }
            float value = 0;

            if (TextUtils.isEmpty(text)) {
                value = 0;
            } else {
                value = Float.parseFloat(text);
            }
            // Accepted ranges are inclusive: height 40 to 150, weight 1.5 to 50, head 30 to 60. A
            // value outside its range shows the hint for its type and keeps the dialog open.
            if (getPickerType() == TYPE_HEIGHT) {
                if (value > 150 || value < 40) {
                    ToastUtil.show(context, getHintMessage());
                    return;
                }

                // 需要显示体重Tab
                if (switchEnabled) {
                    if (listener != null) {
                        listener.onTypeSelected(getPickerType());
                    }
                    // 切换到体重
                    setPickerType(TYPE_WEIGHT);
                    // The type was changed just above, so the watcher checks this loaded weight
                    // value against the weight digit limits rather than the height ones.
                    editText.setText(pendingValueAlt);
                    editText.setSelection(pendingValueAlt.length());
                    return;
                }

            } else if (getPickerType() == TYPE_WEIGHT) {
                if (value > 50 || value < 1.5) {
                    ToastUtil.show(context, getHintMessage());
                    return;
                }
                // 需要显示头围Tab
                if (allowSecondType && switchEnabled) {
                    if (listener != null) {
                        listener.onTypeSelected(getPickerType());
                    }
                    // 切换到头围
                    setPickerType(TYPE_HEAD);
                    editText.setText(thirdValue);
                    editText.setSelection(thirdValue.length());
                    return;
                }
            } else if (getPickerType() == TYPE_HEAD) {
                if (value > 60 || value < 30) {
                    ToastUtil.show(context, getHintMessage());
                    return;
                }
            }
            // Reached for a valid value with no further type to move to, or for a picker type that
            // is none of the three constants.
            dismissResult = RESULT_OK;
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The 50 ms delay makes the keyboard request after show has attached the window.
        // hideKeyboard cancels the request if the dialog closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText, 0);
            }
        }, 50);
    }

    public void hideKeyboard() {
        // Dropping pending callbacks cancels a keyboard request still queued by show.
        handler.removeCallbacksAndMessages(null);
        if (editText != null && editText.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            LogUtils.warn("EditPicker", "==== getWindowToken 报错 =====");
        }
    }

    public interface Listener {
        void onKeyboardShown(int bottom);

        void onTypeSelected(int pickerType);

        void onTextChanged2(int pickerType, String text);

        void onDismissed(int pickerType, int resultCode);
    }
}
