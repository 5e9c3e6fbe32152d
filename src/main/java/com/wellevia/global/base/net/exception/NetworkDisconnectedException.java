/*
 * Holds only a message and no cause; because IOException is checked, methods that throw it must
 * declare it.
 */
package com.wellevia.global.base.net.exception;

import java.io.IOException;

/**
 * Thrown when a request is attempted while the device has no network connection. It is an
 * IOException so an OkHttp interceptor may throw it; ApiException maps it to code 1007.
 */
public class NetworkDisconnectedException extends IOException {

    public NetworkDisconnectedException(String message) {
        super(message);
    }
}
