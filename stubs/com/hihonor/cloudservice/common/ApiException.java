// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.common;

/**
 * A failed Honor ID call with its status code.
 */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
