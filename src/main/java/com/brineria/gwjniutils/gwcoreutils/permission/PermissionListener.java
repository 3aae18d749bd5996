/*
 * A permission request ends in one of two calls: onSucceed with the granted names, or onFailed
 * with the denied names.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

import java.util.List;

/**
 * The result of a request, with the code that the request was made with.
 */
public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
