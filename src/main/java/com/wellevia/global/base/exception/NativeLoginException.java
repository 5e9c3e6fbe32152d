/*
 * A checked exception, so callers must catch or declare it; it carries only the message and no
 * cause.
 */
package com.wellevia.global.base.exception;

/**
 * A third-party sign-in failure whose message is meant to be shown to the user as is.
 */
public class NativeLoginException extends Exception {
    public NativeLoginException(String message) {
        super(message);
    }
}
