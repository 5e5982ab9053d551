/*
 * Callbacks the presenter uses to deliver project detail, statement info, sign-up success and code
 * acceptance to the screen.
 */
package com.galbetia.activity.projectdetail;

import com.galbetia.bean.newbean.ProjectDetailResult;
import com.galbetia.bean.newbean.ProjectSegResult;
import com.galbetia.mvp.MvpView;

public interface ProjectDetailView extends MvpView {
    void showProjectDetail(ProjectDetailResult detail);

    void showStatement(ProjectSegResult.StatementInfoBean statement);

    void onRtcError();

    void onConfirmed();
}
