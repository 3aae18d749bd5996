/*
 * Derives a per-device identifier string from ANDROID_ID through MD5.
 */
package com.brineria.gameworks_payment_java.sgame;

import android.app.Activity;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SGame {

    /**
     * The MD5 of the device's ANDROID_ID in lower-case hex, or of "" when the device has none.
     */
    public static String getFingerprint(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        try {
            // MD5 gives 16 bytes, so the result is always 32 hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and formats a negative byte as its unsigned
                // value: -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide MD5, so this is not reached on a conforming runtime.
            throw new IllegalStateException(e);
        }
    }
}
