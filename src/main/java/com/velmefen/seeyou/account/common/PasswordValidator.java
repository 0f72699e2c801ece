package com.velmefen.seeyou.account.common;

/**
 * Checks on the values of account fields.
 */
public class PasswordValidator {
    /**
     * Whether a field the server sent holds no value: missing, blank or the text "null".
     */
    public static boolean isNoneValue(String value) {
        return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
    }
}
