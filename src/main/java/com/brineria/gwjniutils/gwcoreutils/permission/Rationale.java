/*
 * Handed to the code that explains a request, which then picks its outcome.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

/**
 * Given to a RationaleListener: resume makes the request, cancel reports it as failed.
 */
public interface Rationale {
    void resume();

    void cancel();
}
