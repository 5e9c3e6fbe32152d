/*
 * Fragment base that logs each lifecycle callback through the shared Logger and then delegates to
 * the framework Fragment. BaseFragment extends it, so every page built on it reports attach,
 * creation, view creation, start, resume, pause, stop, state saving and teardown without code of
 * its own.
 */
package com.tortatix.pwrdsdk_base.ui;

import sdk.common.lib.util.Logger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class BaseLogFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.log(this, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        Logger.log(this, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the framework result unchanged; BaseFragment calls this only for the log line and
     * supplies its own view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(this, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.log(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.log(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.log(this, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.log(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.log(this, "onResume");
        super.onResume();
    }

    /**
     * Logged before super saves state, so the entry comes ahead of the framework's saving.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.log(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.log(this, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.log(this, "onStop");
        super.onStop();
    }
}
