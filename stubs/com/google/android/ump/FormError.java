// Stand-in for the consent SDK's FormError: the error that its failure listeners receive.
package com.google.android.ump;

public class FormError {

    // The SDK's code for a network error.
    private static final int INTERNET_ERROR = 2;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    static FormError noServer() {
        return new FormError(INTERNET_ERROR, "The consent server can't be reached.");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
