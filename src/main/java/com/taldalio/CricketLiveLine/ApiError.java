package com.taldalio.CricketLiveLine;

public class ApiError {
    private final String message;

    ApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError: " + message;
    }
}
