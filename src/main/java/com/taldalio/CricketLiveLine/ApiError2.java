package com.taldalio.CricketLiveLine;

public class ApiError2 {
    private final int code;
    private final String message;

    ApiError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ApiError2 " + code + ": " + message;
    }
}
