/*
 * The implementer shows its explanation for requestCode, then answers through the given
 * Rationale's resume or cancel.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

/**
 * Asked to explain a request that the user has denied before, before it is made again.
 */
public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
