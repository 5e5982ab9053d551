/*
 * Runs two flows that both start from the stored user_id. loadResume sends the id with the resume
 * request and hands the result to showResume. uploadHeadImage first uploads the file under a key
 * built from the id and the current time. It then saves that key as the user's head image, stores
 * the returned value under head and calls onNotLogin so the tab redraws.
 */
package com.galbetia.fragment.mine;

import com.magic.common.util.PreferenceHelper;
import com.galbetia.bean.newbean.ResumeInfoResult;
import com.galbetia.bean.newbean.UpdateHeadImgResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.UploadManager;

import java.io.File;
import java.util.TreeMap;

/**
 * Loads the logged-in user's resume (Api/Resume/index) and changes the head image (the file goes
 * up through UploadManager, then Api/User/saveUserHeadImg makes it the user's).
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

    public void uploadHeadImage(File image) {
        final String userId = PreferenceHelper.getInstance().getString("user_id");
        // For example, user_id 42 at millisecond time 1234567 gives head_img/42/1234567.png, so
        // each upload gets a new key.
        final String key = "head_img/" + userId + "/" + System.currentTimeMillis() + ".png";
        // The upload is tied to the presenter's disposables, and the save request below only
        // starts from its success callback.
        UploadManager.getInstance().uploadShortVoice(disposables, image.getPath(), key, new UploadManager.UploadResultListener() {
            @Override
            public void onSuccess2(String url) {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("user_id", userId);
                // The server receives the encoded storage key, not the url returned by the upload.
                params.put("head_img", ParamUtils.encode(key));
                subscribe(apiService.saveUserHeadImg(params), new BaseObserver<UpdateHeadImgResult>(view) {
                    @Override
                    public void onSuccess(UpdateHeadImgResult result) {
                        // Stores the server's head_img value under head, which onNotLogin reads to
                        // redraw the image.
                        PreferenceHelper.getInstance().putString("head", result.getHead_img());
                        MineFragmentPresenter.this.view.onNotLogin();
                    }
                });
            }

            @Override
            public void onFailure2(String msg) {
                // When the upload fails, the message is shown and the save request is never sent.
                view.showMessage(msg);
            }
        });
    }
}
