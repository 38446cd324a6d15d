/*
 * Sets up the Fresco image pipeline once per process, when the application object is created and
 * before any activity or view exists.
 */
package com.ZalvoTix.CricketLiveLine;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Starts Fresco on its Java-only paths (the ranking rows use SimpleDraweeView).
 */
public class CricketApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Fresco must be initialized before any Fresco view is inflated; Application.onCreate runs
        // before any activity is created, so every screen finds the pipeline ready.
        Fresco.initialize(this, config);
    }
}
