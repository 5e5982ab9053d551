/*
 * Receives a short message when a request ends in failure rather than completing.
 */
package com.galbetia.okhttps;

public interface FailureCallback {
    void onFailure(String message);
}
