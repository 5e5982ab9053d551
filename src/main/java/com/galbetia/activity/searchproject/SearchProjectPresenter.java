/*
 * Sends project searches and join requests for the search screen and reports back through
 * SearchProjectView. searchProjects rejects short queries with a toast; otherwise it sends the
 * encoded name and passes the returned list to showResults. joinProject sends user_id with the
 * encoded token and calls onRtcError on success.
 */
package com.galbetia.activity.searchproject;

import com.galbetia.R;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;

import java.util.List;
import java.util.TreeMap;

public class SearchProjectPresenter extends BasePresenter<SearchProjectView> {
    public SearchProjectPresenter(BaseCommonActivity activity, SearchProjectView view) {
        super(activity, view);
    }

    public void searchProjects(String name) {
        // The activity passes an already-trimmed query, so "a" is rejected and "ab" is sent.
        if (name.length() < 2) {
            activity.showToast(activity.getString(R.string.find_least));
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("project_name", ParamUtils.encode(name));
        subscribe(apiService.searchProjects(params), new BaseObserver(view) {
            @Override
            public void onSuccess(Object result) {
                // At runtime the cast checks only that the result is a List, not the type of its
                // elements.
                handleResults((List<ProjectItemResult>) result);
            }

            void handleResults(List<ProjectItemResult> result) {
                SearchProjectPresenter.this.view.showResults(result);
            }
        });
    }

    public void joinProject(String token, String userId) {
        TreeMap<String, String> params = new TreeMap<>();
        // user_id is sent as stored, while the token passes through ParamUtils.encode.
        params.put("user_id", userId);
        params.put("token", ParamUtils.encode(token));
        subscribe(apiService.addToken(params), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object result) {
                SearchProjectPresenter.this.view.onRtcError();
            }
        });
    }
}
