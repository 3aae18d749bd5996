/*
 * Gathers Android manifest permission names into fixed arrays by feature (storage, network and
 * phone state), so a request passes one whole array and a name added to an array joins every
 * request that uses it.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

import android.Manifest;

/**
 * Groups of permissions that are requested together.
 */
public final class Permission {
    public static final String[] STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] NETWORK = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};

    public static final String[] PHONE = new String[]{
            Manifest.permission.READ_PHONE_STATE};
}
