/*
 * Callbacks through which LongRecordPresenter delivers themes, the cut time and a tagged
 * timestamp.
 */
package com.galbetia.activity.recordlong;

import com.galbetia.mvp.MvpView;

import java.util.List;

public interface LongRecordView extends MvpView {

  void showThemes(List<String> themes);

  void showCutTime(String time);

  void showNowTime(String nowTimeStamp, int threadDirect);
}
