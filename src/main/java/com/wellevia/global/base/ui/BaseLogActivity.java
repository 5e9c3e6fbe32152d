/*
 * Logs each main activity lifecycle callback through LogUtils before calling the superclass, so
 * the log entry comes before the framework handles that stage. It holds no state. Subclasses get
 * the logging by extending it instead of AppCompatActivity, and the entry for a callback appears
 * only if their own override of it calls super.
 */
package com.wellevia.global.base.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.base.utils.LogUtils;

public abstract class BaseLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.log(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LogUtils.log(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtils.log(this, "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        LogUtils.log(this, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.log(this, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LogUtils.log(this, "onResume");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.log(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        LogUtils.log(this, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.log(this, "onStop");
        super.onStop();
    }
}
