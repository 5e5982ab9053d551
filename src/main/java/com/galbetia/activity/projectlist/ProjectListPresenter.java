/*
 * Requests one page of project items for a type and hands the result to the view. loadProjects
 * puts type and page, each as a string converted by ParamUtils.toParam, into a map for
 * apiService.getTaskTypeInfo. It subscribes with a BaseObserver given the view and the caller's
 * mode. On success the result is cast to a list and passed to view.showProjects. On a network
 * error the base handling runs first, and then the refresh layout's refresh and load-more are both
 * marked failed.
 */
package com.galbetia.activity.projectlist;

import com.magic.common.net.NetException;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.TreeMap;

public class ProjectListPresenter extends BasePresenter<ProjectListView> {
    public ProjectListPresenter(BaseCommonActivity activity, ProjectListView view) {
        super(activity, view);
    }

    public void loadProjects(final int page, final int type, int mode, final RefreshLayout refreshLayout) {
        // A TreeMap keeps its keys sorted, so "page" comes before "type" in the request
        // parameters.
        TreeMap treeMap = new TreeMap();
        treeMap.put("type", ParamUtils.toParam(type + ""));
        treeMap.put("page", ParamUtils.toParam(page + ""));
        subscribe(apiService.getTaskTypeInfo(treeMap), new BaseObserver(view, mode) {
            @Override
            public void onSuccess(Object o) {
                // The result object is cast to a list of ProjectItemResult, which relies on the
                // call's payload being that list.
                showProjects((List<ProjectItemResult>) o);
            }

            public void showProjects(List<ProjectItemResult> dataResult) {
                ProjectListPresenter.this.view.showProjects(dataResult);
            }

            @Override
            public void handleNetError(NetException netException) {
                super.handleNetError(netException);
                // Both finish calls are made because the observer does not know whether a refresh
                // or a load-more started the request; a null layout skips them.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
