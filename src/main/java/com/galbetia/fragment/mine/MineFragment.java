/*
 * Draws the login state stored in PreferenceHelper each time the tab is created or resumed, and
 * routes taps by view id. Entries that need a user check the stored user_id first and send a
 * logged-out user to LoginActivity. The presenter loads the resume or uploads the head image, then
 * calls back showResume to open MyResumeActivity or onNotLogin to redraw the user. A gallery pick
 * comes back through onActivityResult under PICK_HEAD_IMAGE, and the image is copied to a shared
 * file before it is uploaded.
 */
package com.galbetia.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.activity.ChangePassActivity;
import com.galbetia.activity.MeDataActivity;
import com.galbetia.activity.MyResumeActivity;
import com.galbetia.activity.NewPeopleTutorialsActivity;
import com.galbetia.activity.SetInfoActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.ResumeInfoResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.ProblemBackDialog;
import com.galbetia.mvp.BaseFragment;
import com.galbetia.utils.GlideUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Mine tab: the logged-in user (head image, nickname, phone) and the entries to the resume,
 * password, agreements, settings, tutorial screens and the problem report (which also turns
 * shaking on and off). Tapping the head image picks a new one from the gallery and uploads it.
 * Logging out clears the stored login here and tells the task lists (event 1); logging in and
 * out both then go on to LoginActivity.
 */
public class MineFragment extends BaseFragment<MineFragmentPresenter> implements MineFragmentView {
    /**
     * Request code that onActivityResult checks to recognise the gallery pick; results with any
     * other code are ignored.
     */
    private static final int PICK_HEAD_IMAGE = 1;

    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.nick_name_tv)
    TextView nickNameTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.login_tv)
    TextView loginTv;

    @Override
    protected MineFragmentPresenter createPresenter() {
        return new MineFragmentPresenter(activity, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The views are bound by this point, so the stored user can be drawn at once.
        onNotLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so a login or logout made in another screen shows when the user
        // returns.
        onNotLogin();
    }

    /**
     * Shows the stored login, or the logged-out state.
     */
    public void onNotLogin() {
        // Calls that arrive while the views are unbound (unbind sets headImg to null), such as a
        // late presenter callback, return here without touching anything.
        if (headImg == null) {
            return;
        }
        PreferenceHelper user = PreferenceHelper.getInstance();
        // Logged in means a non-empty user_id: null and empty both count as logged out, and
        // onViewClicked repeats the same test.
        boolean loggedIn = !TextUtils.isEmpty(user.getString("user_id"));
        nickNameTv.setText(loggedIn ? user.getString("nickName") : getString(R.string.login_tologin));
        phoneTv.setText(loggedIn ? user.getString("phone") : "");
        // The label switches between the log-out and log-in texts, matching what login_tv does in
        // onViewClicked.
        loginTv.setText(loggedIn ? "退出登录" : "登录");
        // The stored head value is loaded in both states, not only when logged in.
        GlideUtils.loadCircleHeadImage(activity, user.getString("head"), headImg);
    }

    @Override
    public void showResume(ResumeInfoResult resume) {
        Bundle bundle = new Bundle();
        // The resume travels as a Parcelable under the key resume, and the receiving screen has to
        // read it back under that same key.
        bundle.putParcelable("resume", resume);
        startActivity4(MyResumeActivity.class, bundle);
    }

    @OnClick({R.id.head_img, R.id.resume_tv, R.id.change_pass_tv, R.id.me_data_tv, R.id.set_tv, R.id.tutorial_tv, R.id.problem_tv, R.id.login_tv})
    public void onViewClicked(View view) {
        // The login state is read fresh on each tap, so a logout made elsewhere takes effect at
        // once.
        boolean loggedIn = !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("user_id"));
        switch (view.getId()) {
            case R.id.head_img:
                if (loggedIn) {
                    // Opens any app that can pick an image; the choice comes back to
                    // onActivityResult.
                    startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_HEAD_IMAGE);
                } else {
                    startActivity5(LoginActivity.class);
                }
                break;
            case R.id.resume_tv:
                if (loggedIn) {
                    presenter.loadResume();
                } else {
                    startActivity5(LoginActivity.class);
                }
                break;
            case R.id.change_pass_tv:
                startActivity5(loggedIn ? ChangePassActivity.class : LoginActivity.class);
                break;
            case R.id.me_data_tv:
                // Data, settings and the tutorial open without a login check.
                startActivity5(MeDataActivity.class);
                break;
            case R.id.set_tv:
                startActivity5(SetInfoActivity.class);
                break;
            case R.id.tutorial_tv:
                startActivity5(NewPeopleTutorialsActivity.class);
                break;
            case R.id.problem_tv:
                new ProblemBackDialog(activity, 1).show();
                break;
            case R.id.login_tv:
                // Logging out clears both preference stores, posts event 1 and redraws this tab
                // before leaving. When no one is logged in, the tap only opens LoginActivity.
                if (loggedIn) {
                    // 退出登录：清除保存的登录，任务列表换成登录提示（事件1）
                    PreferenceUtils.clearLogin(activity);
                    PreferenceHelper.clear();
                    EventBus.getDefault().post(new EventBusBean(1));
                    onNotLogin();
                }
                // Runs in both states, so after a logout the user lands on the login screen.
                startActivity5(LoginActivity.class);
                break;
        }
    }

    /**
     * The picked image is copied to MyApplication.headImageFile and uploaded from there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a missing Intent all return without uploading.
        if (requestCode != PICK_HEAD_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // The picked content is copied into a file because the upload works from a file path.
            // On IOException its message is shown and no upload starts.
            StorageUtils.copy(activity.getContentResolver().openInputStream(data.getData()), MyApplication.headImageFile);
        } catch (IOException e) {
            showToast(e.getMessage());
            return;
        }
        presenter.uploadHeadImage(MyApplication.headImageFile);
    }
}
