package com.taldalio.CricketLiveLine;

public class AdFactory {
    private static final AdFactory INSTANCE = new AdFactory();

    public static AdFactory getInstance() {
        return INSTANCE;
    }

    public ApiRequest getReference() {
        return new ApiRequest("");
    }

    public ApiRequest getReference(String path) {
        return new ApiRequest(path);
    }
}
