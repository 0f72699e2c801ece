/*
 * Shows a bottom dialog with two wheels that pick a number as an integer part plus one decimal
 * digit. Without custom parameters it uses a 60..250 range and the title 身高. parseParams reads the
 * starting value, range, label and title, then builds the wheel entry arrays through initValues.
 * setupViews then wires the header bar and both wheels through initBar and initWheels, which read
 * those arrays, so parseParams must come first. The wheel listeners keep integerPart and
 * decimalPart current, and callers read them through the getters once a header-bar click dismisses
 * the dialog and calls the registered DialogInterface listener.
 */
package com.oblatia.framework.ui.widgets.dialog.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.DialogViewHolder;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

/**
 * 弹出框(已过期)
 */
@Deprecated
public class HeightPickerDialog extends BaseBottomDialog implements
        View.OnClickListener {

    /**
     * Wraps the root view and is built in initBar, so it is null until setupViews runs;
     * setNegativeButton checks for that.
     */
    private DialogViewHolder headerBar;
    private WheelView rightWheel;
    private WheelView leftWheel;
    private String[] decimalValues;
    private String[] integerValues;
    /**
     * Starting value from parseParams, which initWheels splits into integerPart and decimalPart.
     */
    private Float currentValue;
    /**
     * Current selection held as wheel text, kept up to date by the two wheel listeners and read
     * through getIntegerPart and getDecimalPart.
     */
    private String decimalPart;
    private String integerPart;
    private String title;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private Integer minValue;
    private Integer maxValue;
    private String label;

    public HeightPickerDialog(Activity context, Float currentValue) {
        super(context, currentValue);
    }

    public HeightPickerDialog(Activity context, Float currentValue, Integer minValue, Integer maxValue,
                              String label, String title) {
        super(context, currentValue, minValue, maxValue, label, title);
        this.title = title;
    }

    /**
     * Falls back to the middle entry when value is null, empty or absent: for the 191 entries of
     * 60..250 that is index 95, "155", and for ten digits it is index 5.
     */
    private int indexOfValue(String value, String[] values) {
        if (value == null || value.equals("")) {
            return values.length / 2;
        }
        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                return i;
            }
        }
        return values.length / 2;

    }

    private void initBar() {
        headerBar = new DialogViewHolder(getContentView());
        headerBar.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        headerBar.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        if (!title.equals("")) {
            headerBar.setTitle(title);
        } else {
            headerBar.setTitle("身高");
        }

        initWheels();
    }

    private void initWheels() {
        try {
            // Splits the text at the dot, so 170.5f gives "170" and "5".
            String currentVal = String.valueOf(currentValue);
            if (currentVal.contains(".")) {
                String[] currentvalues = currentVal.split("\\.");
                String integerPartStr = currentvalues[0];
                String decimalPartStr = currentvalues[1];
                if (integerPartStr == null
                        || integerPartStr.equals("")
                        || Float.valueOf(integerPartStr) < minValue
                        || Float.valueOf(integerPartStr) > maxValue) {
                    // An out-of-range integer keeps the full text, such as "300.5", which matches
                    // no entry, so the left wheel starts at its middle index.
                    integerPart = String.valueOf(currentValue);
                } else {
                    integerPart = integerPartStr;
                }
                // Only a single digit 0..9 fits the decimal wheel; a fraction such as "25" from
                // 170.25 is above 9 and resets to "0".
                if (decimalPartStr == null
                        || decimalPartStr.equals("")
                        || Float.valueOf(decimalPartStr) < 0
                        || Float.valueOf(decimalPartStr) > 9) {
                    decimalPart = "0";
                } else {
                    decimalPart = decimalPartStr;
                }
            } else {
                integerPart = currentVal;
                decimalPart = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            integerPart = String.valueOf(currentValue);
            decimalPart = "0";
        }
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        leftWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
        rightWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
        leftWheel.setAdapter(integerValues);
        // 设置默认值
        leftWheel.setCurrentItem(indexOfValue(integerPart, integerValues));
        // Keeps integerPart in step with the left wheel and swaps the decimal wheel's entries when
        // the last integer is entered or left.
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                HeightPickerDialog.this.integerPart = integerValues[newValue];
                // 选中最大整数值时小数只能为0
                if (newValue == (integerValues.length - 1)) {
                    decimalValues = new String[1];
                    decimalValues[0] = "0";
                    rightWheel.setCyclic(false);
                    rightWheel.setAdapter(decimalValues);
                    rightWheel.setCurrentItem(0);
                } else {
                    // The full 0..9 list is restored only when leaving the last entry; moves
                    // between other entries leave the right wheel as it is.
                    if (oldValue == (integerValues.length - 1)) {
                        decimalValues = new String[10];
                        for (int i = 0; i < decimalValues.length; i++) {
                            decimalValues[i] = String.valueOf(i);
                        }
                        rightWheel.setCyclic(true);
                        rightWheel.setAdapter(decimalValues);
                    }
                }
            }
        });
        rightWheel.setAdapter(decimalValues);
        rightWheel.setCurrentItem(indexOfValue(decimalPart, decimalValues));
        // A one-entry list, built when the starting value equals the maximum, must not cycle.
        rightWheel.setCyclic(decimalValues.length == 1 ? false : true);
        rightWheel.setFistLabel(".");
        rightWheel.setFistLabelTextSize(20);
        rightWheel.setLabel(label);
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                HeightPickerDialog.this.decimalPart = decimalValues[newValue];
            }
        });
    }

    /**
     * Dismisses before notifying, and passes this dialog and which 0 to the listener if one is
     * set.
     */
    private void onConfirm() {
        dismiss();
        if (positiveListener != null) {
            positiveListener.onClick(this, 0);
        }
    }

    /**
     * Same order as onConfirm, for the negative listener.
     */
    private void onCancel() {
        dismiss();
        if (negativeListener != null) {
            negativeListener.onClick(this, 0);
        }
    }

    private void initValues() {

        // Needs maxValue >= minValue, or the array size is negative; 60..250 gives 191 entries,
        // "60" through "250".
        integerValues = new String[maxValue - minValue + 1];
        for (int i = 0; i < integerValues.length; i++) {
            integerValues[i] = String.valueOf(i + minValue);
        }
        // Starting exactly on the maximum, for example 250.0 with max 250, allows only the decimal
        // "0".
        if (maxValue.floatValue() == this.currentValue) {
            decimalValues = new String[1];
        } else {
            decimalValues = new String[10];
        }
        for (int i = 0; i < decimalValues.length; i++) {
            decimalValues[i] = String.valueOf(i);
        }
    }

    public String getIntegerPart() {
        return integerPart;
    }

    public String getDecimalPart() {
        return decimalPart;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    /**
     * The text is applied only once headerBar exists, but the listener is stored either way.
     */
    public void setNegativeButton(String message, DialogInterface.OnClickListener listener) {
        if (headerBar != null) {
            headerBar.setOkText(message);
        }
        this.negativeListener = listener;
    }

    /**
     * Appends unit to each current decimal entry in place, so later selections report text such as
     * "5cm"; rightWheel must already exist, so call this after setupViews.
     */
    public void appendUnit(String unit) {
        for (int i = 0; i < decimalValues.length; i++) {
            decimalValues[i] = decimalValues[i] + unit;
        }
        rightWheel.setAdapter(decimalValues);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_2;
    }

    @Override
    public View getContentView() {
        // Root view that DialogViewHolder wraps for the header bar.
        return findViewById(R.id.rootView);
    }

    @Override
    public void parseParams(Object... params) {
        // params[0] must be a Float. Exactly five params supply the range, label and title; any
        // other count uses 60..250, an empty label and the default title.
        currentValue = (Float) params[0];
        if (params.length == 5) {
            minValue = (Integer) params[1];
            maxValue = (Integer) params[2];
            label = (String) params[3];
            title = (String) params[4];
        } else {
            minValue = 60;
            maxValue = 250;
            label = "";
            title = "身高";
        }
        // Builds the wheel arrays now because initWheels, run later from setupViews, reads them.
        initValues();
    }

    @Override
    public void setupViews(Object... params) {
        initBar();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
