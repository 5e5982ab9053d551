/*
 * Callback contract through which the presenter delivers one page of project items to the screen.
 */
package com.galbetia.activity.projectlist;

import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.MvpView;

import java.util.List;

public interface ProjectListView extends MvpView {
    void showProjects(List<ProjectItemResult> dataResult);
}
