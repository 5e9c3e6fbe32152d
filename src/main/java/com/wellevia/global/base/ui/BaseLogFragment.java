/*
 * Logs fragment lifecycle callbacks from onAttach through onDetach with LogUtils, then defers to
 * Fragment. Each entry is written before super runs, and onCreateView returns Fragment's own
 * result, so this class builds no view of its own. A subclass that overrides a callback keeps its
 * log entry only by calling super, as BaseFragment does for onCreate, onCreateView, onViewCreated
 * and onDestroy.
 */
package com.wellevia.global.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellevia.global.base.utils.LogUtils;

public abstract class BaseLogFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.log(this, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtils.log(this, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.log(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.log(this, "onCreateView");
        // Fragment's default returns a view only when a layout id was given to its constructor,
        // and null otherwise.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtils.log(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.log(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils.log(this, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtils.log(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.log(this, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.log(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtils.log(this, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.log(this, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.log(this, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
}
