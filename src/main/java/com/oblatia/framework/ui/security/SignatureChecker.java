package com.oblatia.framework.ui.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Checks that the app is signed with the expected certificate (its SHA-1 fingerprint,
 * "AA:BB:..."). A package signed otherwise is a repackaged app: its process is ended.
 */
public class SignatureChecker {
    private static final String TAG = "SignatureChecker";
    private static final SignatureChecker INSTANCE = new SignatureChecker();

    public static SignatureChecker getInstance() {
        return INSTANCE;
    }

    /** Whether the app's signing certificate has the given SHA-1 fingerprint; if not, ends the process. */
    public boolean checkSignature(Context context, String expectedSha1) {
        String actual = getSignatureSha1(context);
        if (actual != null && actual.equalsIgnoreCase(expectedSha1)) {
            return true;
        }
        Log.e(TAG, "signature mismatch: " + actual);
        Process.killProcess(Process.myPid());
        return false;
    }

    /** The SHA-1 fingerprint of the app's first signing certificate, or null. */
    public String getSignatureSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
