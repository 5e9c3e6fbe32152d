/*
 * Checked exception that carries only a message string.
 */
package com.wellevia.global.base.exception;

public class AppUninstallException extends Exception {
    public AppUninstallException(String message) {
        super(message);
    }
}
