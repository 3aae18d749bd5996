/*
 * Asset, JSON and device-id helpers for the payment framework. The JSON and stream work is handed
 * to the ad SDK's FrameworkUtils, so both parts parse configs the same way.
 */
package com.brineria.gameworks_payment_java.utility;

import android.content.Context;
import android.os.Build;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

public class Utility {

    /**
     * Returns null when the asset is missing or can't be read.
     */
    public static String ReadTextFileFromAssets(Context context, String fileName) {
        try (InputStream stream = context.getAssets().open(fileName)) {
            // FrameworkUtils.StreamToString decodes it as UTF-8, and the try block closes the
            // stream.
            return FrameworkUtils.StreamToString(stream);
        } catch (IOException e) {
            GLog.LogError(String.format("Can't read asset [%s]: %s", fileName, e));
            return null;
        }
    }

    /**
     * A JSON object whose values are all read as strings. Null or empty text gives an empty map,
     * and text that isn't such an object throws.
     */
    public static Map<String, String> JsonMapConverter(String json) {
        return FrameworkUtils.JsonMapConverter(json);
    }

    public static String JsonSerialize(Map<String, String> map, boolean pretty) {
        return FrameworkUtils.JsonSerialize(map, pretty);
    }

    /**
     * The CRC32 of a pseudo device id built from the android.os.Build fields, so it needs no
     * permission and is the same on every start of one device.
     */
    public static String GetFakeDeviceCRC() {
        String pseudoId = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        CRC32 crc = new CRC32();
        crc.update(pseudoId.getBytes(StandardCharsets.UTF_8));
        // getValue is an unsigned 32-bit value held in a long, so the text is a decimal from 0 to
        // 4294967295.
        return Long.toString(crc.getValue());
    }
}
