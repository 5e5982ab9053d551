/*
 * Callback through which the presenter delivers a loaded audio-list page to the screen.
 */
package com.galbetia.fragment.unqualified;

import com.galbetia.bean.newbean.UnqualifiedListResult;
import com.galbetia.mvp.MvpView;

public interface UnqualifiedView extends MvpView {
    void showList(UnqualifiedListResult unqualifiedListResult);
}
