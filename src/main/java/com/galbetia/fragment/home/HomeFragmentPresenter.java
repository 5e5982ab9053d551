/*
 * Requests the home page index with an empty parameter map and passes the parsed result to the
 * view. BasePresenter supplies apiService, view and subscribe; only onSuccess is overridden here,
 * so every other outcome is left to BaseObserver.
 */
package com.galbetia.fragment.home;

import com.galbetia.bean.newbean.IndexListResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;

import java.util.TreeMap;

/**
 * Loads the home page (Api/index/index).
 */
public class HomeFragmentPresenter extends BasePresenter<HomeFragmentView> {
    public HomeFragmentPresenter(BaseCommonActivity activity, HomeFragmentView view) {
        super(activity, view);
    }

    public void loadIndex() {
        // The request carries an empty sorted map, so nothing from the user or the preferences is
        // sent.
        subscribe(apiService.getIndex(new TreeMap<String, String>()), new BaseObserver<IndexListResult>(view) {
            @Override
            public void onSuccess(IndexListResult result) {
                HomeFragmentPresenter.this.view.showIndex(result);
            }
        });
    }
}
