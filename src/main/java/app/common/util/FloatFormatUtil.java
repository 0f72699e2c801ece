package app.common.util;

import com.oblatia.sdk.core.StringUtils;

import java.text.DecimalFormat;

public class FloatFormatUtil {

    public static String formatFloat(float number) {
        // Zero, including negative zero, gives "0" rather than "0.0"; otherwise 5f gives "5.0" and
        // 3.14f gives "3.1".
        if (number == 0) {
            return "0";
        }
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            return decimalFormat.format(number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when DecimalFormat threw.
        return StringUtils.floatToString(number);
    }
}
