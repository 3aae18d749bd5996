/*
 * Reads typed values from a string map, returning the given default whenever the map is null or
 * lacks the key. The one-argument getters use 0, null or false as that default.
 */
package com.brineria.gameworks_adsdk.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyReader {
    private HashMap<String,String> prop = null;
    /**
     * Takes the first number like "3", "-2.50", ".5" or "3." from the value.
     */
    private static final String regexFloat = "-?(\\d+[.]?\\d*|[.]\\d*)";

    /**
     * The map is kept by reference, so later changes to it show up in reads.
     */
    public PropertyReader(HashMap<String,String> properties){
        this.prop = properties;
    }

    public float getFloat(String key){
        return getFloat(key,0.0f);
    }
    public float getFloat(String key,float defaultValue){
        if(prop != null && prop.containsKey(key)) {
            String tStr = prop.get(key);
            Pattern pattern = Pattern.compile(regexFloat);
            Matcher matcher = pattern.matcher(tStr);
            // Only the first match is used, e.g. "-2.50px" gives -2.5 and "x3y4" gives 3. A value
            // with neither digits nor a dot keeps the default.
            if (matcher.find()) {
                defaultValue = Float.parseFloat(matcher.group());
            }
        }
        return defaultValue;
    }

    public float getInt(String key){
        return getInt(key,0);
    }

    public int getInt(String key,int defaultValue){
        if(prop != null && prop.containsKey(key)) {
            // The value is read as a number and any fraction dropped, so "-12" gives -12 and "2.5"
            // gives 2. A value that is no number makes parseDouble throw.
            defaultValue = (int) Double.parseDouble(prop.get(key));
        }
        return defaultValue;
    }
    public String getString(String key){
        return getString(key,null);
    }
    public String getString(String key, String defaultValue){
        if(prop != null && prop.containsKey(key)) {
            // A key mapped to null returns null, not the default.
            defaultValue = prop.get(key);
        }
        return defaultValue;
    }
    public boolean getBoolean(String key){
        return getBoolean(key,false);
    }
    public boolean getBoolean(String key,boolean defaultValue){
        if(prop != null && prop.containsKey(key)) {
            String tStr = prop.get(key);
            // The comparison ignores case. Any other present value, e.g. "yes" or "1", gives false
            // rather than the default.
            if (tStr.toLowerCase().equals("true")) {
                defaultValue = true;
            } else {
                defaultValue = false;
            }
        }
        return defaultValue;
    }



}
