/*
 * One callback: the presenter hands the loaded home index here to be shown.
 */
package com.galbetia.fragment.home;

import com.galbetia.bean.newbean.IndexListResult;
import com.galbetia.mvp.MvpView;

/**
 * Implemented by HomeFragment.
 */
public interface HomeFragmentView extends MvpView {
    void showIndex(IndexListResult result);
}
