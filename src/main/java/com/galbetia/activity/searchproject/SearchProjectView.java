/*
 * Callbacks from the search presenter into its screen: deliver a search result list, which the
 * screen also accepts as null or empty, and report that a join succeeded.
 */
package com.galbetia.activity.searchproject;

import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.MvpView;

import java.util.List;

public interface SearchProjectView extends MvpView {

    void showResults(List<ProjectItemResult> result);

    void onRtcError();

}
