/*
 * Declares the calls the recording presenter makes on the recording screen: the cut-time hint,
 * start, audio sample buffers, progress in milliseconds, errors, countdown end, duration, finish
 * with an amplitude list, clipping, quality results and package submission.
 */
package com.galbetia.activity.record;

import com.galbetia.mvp.MvpView;

import java.util.List;

/**
 * RecordPresenter 回调录音界面
 */
public interface RecordCallback extends MvpView {

    void showCutTime(String time);

    void onRecordStart();

    void onAudioData(short[] data, int len);

    void onRecordError(String msg);

    void onRecordFinished(boolean needCheck, List<Integer> amplitudes);

    void onRecordProgress(int millSecond);

    void onCountdownFinished();

    void showDuration(int duration);

    void onClipped();

    void onQualityPassed();

    void onQualityFailed();

    void onPackageSubmitted();
}
