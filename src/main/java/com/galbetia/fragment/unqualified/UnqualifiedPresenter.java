/*
 * Fetches one page of the audio list for UnqualifiedView. loadList builds the request parameters
 * and subscribes through BaseObserver. A successful result is forwarded to the view's showList,
 * which updates the list and the page counter.
 */
package com.galbetia.fragment.unqualified;

import com.magic.common.net.NetException;
import com.galbetia.bean.newbean.UnqualifiedListResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.TreeMap;

public class UnqualifiedPresenter extends BasePresenter<UnqualifiedView> {
    public UnqualifiedPresenter(BaseCommonActivity activity, UnqualifiedView view) {
        super(activity, view);
    }

    public void loadList(String pId, String collectId, String userId,String page, String type, int mode, final RefreshLayout refreshLayout) {
        // A TreeMap keeps the parameters sorted by key: collect_id, p_id, page, type, user_id.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("p_id", ParamUtils.toParam(pId));
        params.put("collect_id", ParamUtils.toParam(collectId));
        // The user id is stored as given, while the other values pass through ParamUtils.toParam.
        params.put("user_id", userId);
        params.put("page", ParamUtils.toParam(page));
        params.put("type", ParamUtils.toParam(type));

        subscribe(apiService.getUnqualifiedAudioList(params), new BaseObserver(view, mode) {
            @Override
            public void onSuccess(Object data) {
                showList((UnqualifiedListResult) data);
            }

            public void showList(UnqualifiedListResult unqualifiedListResult) {
                UnqualifiedPresenter.this.view.showList(unqualifiedListResult);
            }

            @Override
            public void handleNetError(NetException e) {
                // On a network error the refresh is finished as failed and load-more as finished,
                // so neither spinner stays open. The null check allows callers to pass no layout.
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(true);
                }
                super.handleNetError(e);
            }
        });
    }

}
