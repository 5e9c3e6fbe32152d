/*
 * Estimates frames per second on the main thread by re-posting a Choreographer frame callback
 * every frame and converting the gap between consecutive frame timestamps into a rate. start must
 * run on the main looper and does nothing while already running. stop removes the callback and
 * resets the timestamp and rate, so the next start begins fresh.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Looper;
import android.view.Choreographer;

public class FpsMonitor {
    private long lastFrameTime;
    private long fps = 0;
    private Choreographer choreographer;
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The first frame only records its timestamp because there is no earlier one. For
            // example, a gap of 16,666,667 ns gives 1,000,000,000 / 16,666,667 = 59 after integer
            // division.
            if(lastFrameTime != 0){
                long frameInterval = frameTimeNanos - lastFrameTime;
                // 帧间隔单位为纳秒，换算为每秒帧数
                if(frameInterval != 0)
                    fps = 1000000000L / frameInterval;
            }
            lastFrameTime = frameTimeNanos;
            choreographer.postFrameCallback(this);
        }
    };

    private static FpsMonitor instance;

    public void start(){
        if(Looper.getMainLooper() != Looper.myLooper()){
            return;
        }
        if(choreographer != null){
            return;
        }
        choreographer = Choreographer.getInstance();
        choreographer.removeFrameCallback(frameCallback);
        choreographer.postFrameCallback(frameCallback);
    }
    public void stop(){
        if(choreographer == null){
            return;
        }
        choreographer.removeFrameCallback(frameCallback);
        choreographer = null;
        lastFrameTime = 0;
        fps = 0;
    }

    public static FpsMonitor getInstance(){
        if(instance == null){
            instance = new FpsMonitor();
        }
        return instance;
    }

    public long getFps() {
        return fps;
    }

    public void setFps(long fps) {
        this.fps = fps;
    }
}
