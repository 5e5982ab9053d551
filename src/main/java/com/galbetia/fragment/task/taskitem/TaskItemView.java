/*
 * Callbacks from TaskItemPresenter: a loaded list of projects, or the absence of a stored user_id.
 */
package com.galbetia.fragment.task.taskitem;

import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.MvpView;

import java.util.List;

public interface TaskItemView extends MvpView {
    void showProjects(List<ProjectItemResult> projects);
    void onNotLogin();
}
