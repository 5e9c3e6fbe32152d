/*
 * Activity base that writes a log line for each lifecycle callback before passing it to
 * AppCompatActivity, so the order of lifecycle events can be followed in the log.
 */
package com.tortatix.pwrdsdk_base.ui;

import sdk.common.lib.util.Logger;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseLogActivity extends AppCompatActivity {

    /**
     * Logged before super, so the entry appears ahead of anything the framework or BaseActivity
     * does in this callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.log(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.log(this, "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Logger.log(this, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.log(this, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Logger.log(this, "onResume");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.log(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Logger.log(this, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.log(this, "onStop");
        super.onStop();
    }
}
