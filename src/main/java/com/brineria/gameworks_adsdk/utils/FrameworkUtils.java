/*
 * Small string helpers shared by the ad SDK and the payment framework: Base64 in UTF-8, JSON
 * objects to and from string maps through Gson, and reading a stream into text. The config files
 * and the server reply go through the JSON pair.
 */
package com.brineria.gameworks_adsdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameworkUtils {

    public static String StringJoin(String separator, List<String> list) {
        return TextUtils.join(separator, list);
    }

    /**
     * Base64.DEFAULT wraps the output in lines of 76 characters.
     */
    public static String EncodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static String DecodeBase64(String base64data) {
        return new String(Base64.decode(base64data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * A JSON object whose values are all read as strings. Null or empty text gives an empty map,
     * and text that isn't such an object throws.
     */
    public static HashMap<String, String> JsonMapConverter(String jsondata) {
        // Gson gives null rather than a map for empty input, and the next line turns that null
        // into an empty map.
        HashMap<String, String> map = new Gson().fromJson(jsondata == null ? "" : jsondata, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }

    public static String JsonSerialize(Map<String, String> map, boolean pretty) {
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        if (pretty) {
            builder.setPrettyPrinting();
        }
        return builder.create().toJson(map);
    }

    public static String StreamToString(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks until read returns -1, then decodes the whole buffer once as
        // UTF-8. A multi-byte character split across two chunks is therefore still decoded whole.
        // The stream is left open for the caller to close.
        byte[] chunk = new byte[4096];
        int count;
        while ((count = stream.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }
}
