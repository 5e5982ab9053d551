package com.galbetia.fragment.mine;

import com.galbetia.bean.newbean.ResumeInfoResult;
import com.galbetia.mvp.MvpView;

/**
 * Implemented by MineFragment.
 */
public interface MineFragmentView extends MvpView {
    void showResume(ResumeInfoResult resume);

    /** Shows the stored user again (after the head image changed). */
    void onNotLogin();
}
