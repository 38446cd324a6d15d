/*
 * Carries an HTTP status code and message for failed requests.
 */
package com.taldalio.CricketLiveLine;

public class ApiError {
    private final int code;
    private final String message;

    ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Produces text such as "ApiError 404: Not Found".
        return "ApiError " + code + ": " + message;
    }
}
