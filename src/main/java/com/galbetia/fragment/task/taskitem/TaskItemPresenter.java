/*
 * Loads the project list for a TaskItemFragment and reports back through TaskItemView. A stored
 * user_id is checked first: without one, the refresh indicators are stopped, the view is told to
 * show its login prompt and LoginActivity is started. With one, the request is sent to one of two
 * apiService endpoints chosen by type, and BaseObserver delivers the result to showProjects.
 * Network errors stop the indicators before the base error handling runs.
 */
package com.galbetia.fragment.task.taskitem;

import android.text.TextUtils;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.TreeMap;

public class TaskItemPresenter extends BasePresenter<TaskItemView> {
    public TaskItemPresenter(BaseCommonActivity activity, TaskItemView view) {
        super(activity, view);
    }

    // type 1 loads ongoing tasks, any other type loads the given page of completed tasks
    public void loadTasks(int type, int page, int mode, RefreshLayout refreshLayout) {

        // Holds the request parameters, sorted by key.
        TreeMap<String, Object> maps = new TreeMap<>();
        String userId = PreferenceHelper.getInstance().getString("user_id");
        // Runs on every load attempt while logged out, so each tab switch or refresh repeats the
        // toast and opens the login screen again.
        if (TextUtils.isEmpty(userId)) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(true);
            }
            view.onNotLogin();
            activity.showToast(activity.getString(R.string.login_tologin));
            activity.startActivity3(LoginActivity.class);
        } else {

                maps.put("user_id", userId);
                if (type == 1) {
                    subscribe(apiService.conductProject(maps), new BaseObserver<List<ProjectItemResult>>(view, mode) {
                        @Override
                        public void onSuccess(List<ProjectItemResult> projects) {
                            // Qualified so the call goes to the presenter's view field rather than
                            // any member of the same name in the anonymous observer.
                            TaskItemPresenter.this.view.showProjects(projects);
                        }

                        @Override
                        public void handleNetError(NetException netException) {
                            // Refresh is marked as failed and load-more as finished so the
                            // indicators stop spinning; refreshLayout may be null, hence the
                            // check.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(true);

                            }
                            super.handleNetError(netException);
                        }
                    });
                } else {
                    // The page number is turned into a string first, for example 2 becomes "2",
                    // and then passed through ParamUtils.encode.
                    maps.put("page", ParamUtils.encode("" + page));
                    subscribe(apiService.endProject(maps), new BaseObserver<List<ProjectItemResult>>(view, mode) {
                        @Override
                        public void onSuccess(List<ProjectItemResult> projects) {
                            TaskItemPresenter.this.view.showProjects(projects);
                        }

                        @Override
                        public void handleNetError(NetException netException) {
                            // Same indicator reset as in the first branch, run before the base
                            // error handling.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(true);

                            }
                            super.handleNetError(netException);
                        }
                    });
                }

        }
    }
}
