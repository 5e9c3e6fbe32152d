/*
 * Holds one console entry. The three strings are stored as given, and the time is stamped when the
 * object is constructed.
 */
package com.brimemex.tool.console.model;

/**
 * One line of the console: its text, its level tag ("Info", "Debug", "Warn", "Error") and the
 * module that wrote it ("sdk", "apk").
 */
public class ConsoleLog {

    private String content;
    private String tag;
    private String module;
    private long time;

    public ConsoleLog(String content, String tag, String module) {
        this.content = content;
        this.tag = tag;
        this.module = module;
        // Wall-clock milliseconds at construction, which LogFileUtil formats as the line's
        // timestamp.
        this.time = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getModule() {
        return module;
    }

    public long getTime() {
        return time;
    }
}
