package com.galbetia.fragment.mine;

import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.newbean.ResumeInfoResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;

import java.util.TreeMap;

/**
 * Loads the logged-in user's resume (Api/Resume/index).
 */
public class MineFragmentPresenter extends BasePresenter<MineFragmentView> {
    public MineFragmentPresenter(BaseCommonActivity activity, MineFragmentView view) {
        super(activity, view);
    }

    public void loadResume() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_id", PreferenceHelper.getInstance().getString("user_id"));
        subscribe(apiService.getResume(params), new BaseObserver<ResumeInfoResult>(view) {
            @Override
            public void onSuccess(ResumeInfoResult resume) {
                MineFragmentPresenter.this.view.showResume(resume);
            }
        });
    }
}
