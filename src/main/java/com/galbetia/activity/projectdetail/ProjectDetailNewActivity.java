/*
 * Shows one project's details, loads them over the network and lets a logged-in user sign up for
 * the project or continue it. initView reads the intent extras. initEvents then starts two
 * requests through ProjectDetailPresenter. The presenter calls back into showProjectDetail and
 * showStatement, which fill the views and store detailResult, videoPath and segmentUrl for the
 * click handlers. The submit button follows one chain: an optional code dialog, then submitToken,
 * onConfirmed, signUp, and finally onRtcError, which opens TaskDoingActivity and closes this
 * screen.
 */
package com.galbetia.activity.projectdetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.PreferenceHelper;
import com.magic.common.util.TextStyleUtils;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.VideoActivity;
import com.galbetia.activity.WebActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.bean.newbean.ProjectDetailResult;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.ProjectSegResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.EditDialog;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.ToastUtils;
import com.galbetia.widget.util.ClickThrottle;

import java.util.Locale;

public class ProjectDetailNewActivity extends BaseCommonActivity implements ProjectDetailView {

    @BindView(R.id.voice_type_img)
    ImageView voiceTypeImg;
    @BindView(R.id.group_type_tv)
    TextView groupTypeTv;
    @BindView(R.id.group_type_con)
    ConstraintLayout groupTypeCon;
    @BindView(R.id.project_name_tv)
    TextView projectNameTv;
    @BindView(R.id.task_num_tv)
    TextView taskNumTv;
    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.work_tv)
    TextView workTv;
    @BindView(R.id.exp_tv)
    TextView expTv;
    @BindView(R.id.other_ask_tv)
    TextView otherAskTv;
    @BindView(R.id.work_desc_tv)
    TextView workDescTv;
    @BindView(R.id.demo_img)
    ImageView demoImg;
    @BindView(R.id.segment_img)
    ImageView segmentImg;
    @BindView(R.id.need_num_tv)
    TextView needNumTv;
    @BindView(R.id.joined_num_tv)
    TextView joinedNumTv;
    @BindView(R.id.submit_btn)
    StateButton submitBtn;
    @BindView(R.id.person_ask_con)
    ConstraintLayout personAskCon;
    @BindView(R.id.demo_con)
    ConstraintLayout demoCon;
    @BindView(R.id.segment_con)
    ConstraintLayout segmentCon;
    @BindView(R.id.bottom_con)
    ConstraintLayout bottomCon;
    @BindView(R.id.project_time_tv)
    TextView projectTimeTv;
    /**
     * Parcelable read from the "item" extra. Its id keys every request, and the whole object is
     * forwarded to TaskDoingActivity.
     */
    private ProjectItemResult projectItem;
    /**
     * When true the submit button is hidden, so the screen is read-only.
     */
    private boolean isLookDetail = false;
    /**
     * Read from preferences in initEvents. An empty value is treated as not logged in, both by the
     * submit click and by the presenter, which then omits user_id.
     */
    private String userId;
    /**
     * Demo video address from the detail response. It is passed unchecked to VideoActivity, but
     * demoCon only becomes clickable when it is non-empty and not "false".
     */
    private String videoPath;
    private EditDialog codeDialog;
    private String tokenType;
    /**
     * Cached result of tokenType being exactly "2". When true, sign-up first asks the user for a
     * code.
     */
    private boolean isTokenTypeTwo;
    /**
     * Stays null until the detail request succeeds. Until then showLoading2 does nothing, so
     * submit clicks are silently ignored.
     */
    private ProjectDetailResult detailResult;
    /**
     * Set only when the statement response has is_show equal to 1. Otherwise segment clicks are
     * ignored.
     */
    private String segmentUrl;
    /**
     * Set from the "fromCommand" extra and checked in onBackPressed.
     */
    private boolean fromCommand = false;

    @Override
    protected BasePresenter createPresenter() {
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return getText(R.string.task_title).toString();
    }

    /**
     * createPresenter delegates here. The activity is passed both as host and as the
     * ProjectDetailView that receives the callbacks.
     */
    protected ProjectDetailPresenter initSensors() {
        return new ProjectDetailPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_detail_new;
    }

    @Override
    protected void initView() {
        // Precondition: the "item" extra must be present, because the next lines call projectItem
        // unguarded.
        projectItem = getIntent().getParcelableExtra("item");
        isLookDetail = getIntent().getBooleanExtra("isLookDetail", false);
        fromCommand = getIntent().getBooleanExtra("fromCommand", false);
        tokenType = projectItem.getIs_token();
        // The null check means a missing is_token simply counts as not type 2.
        isTokenTypeTwo = tokenType != null && tokenType.equals("2");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both containers start disabled, and a disabled view does not fire its click. They are
        // enabled only by bindDetail or showStatement, once the data says there is a video or a
        // statement.
        demoCon.setEnabled(false);
        segmentCon.setEnabled(false);
        if (isLookDetail) {
            submitBtn.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initEvents() {
        // May be empty for a guest; both loads still run, just without user_id.
        userId = PreferenceHelper.getInstance().getString("user_id");
        ((ProjectDetailPresenter) presenter).loadProjectDetail(projectItem.getId(), userId);
        ((ProjectDetailPresenter) presenter).loadProjectSeg(projectItem.getId(), userId);
    }

    @OnClick({R.id.demo_con, R.id.submit_btn, R.id.segment_con})
    public void onViewClicked(View view) {
        // Rapid repeated clicks are dropped here, in addition to the debouncing listener set by
        // the binding class.
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }
        switch (view.getId()) {
            case R.id.demo_con:
                Bundle bundle = new Bundle();
                bundle.putString("MP4VIDEO", videoPath);
                startActivity2(VideoActivity.class, bundle);
                break;
            case R.id.submit_btn:
                // Guests get a toast and the login screen instead of a sign-up attempt.
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.showToast(this, getString(R.string.task_login));
                    startActivity3(LoginActivity.class);
                } else {
                    showLoading2();
                }
                break;
            case R.id.segment_con:
                // Does nothing until showStatement has supplied a URL.
                if (!TextUtils.isEmpty(segmentUrl)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("NAME", getString(R.string.task_statement_title2));
                    bundle2.putString("URL", segmentUrl);
                    startActivity2(WebActivity.class, bundle2);
                }
                break;
        }
    }

    /**
     * The action is chosen by the server's button text. If it equals the localized task_continuing
     * string, the task screen opens. If it equals task_start, or the literal "sign up now", the
     * user either enters a code (token type 2) or signs up directly. Any other text does nothing.
     */
    private void showLoading2() {
        if (detailResult != null) {
            String button_text = detailResult.getButton_text();
            if (TextUtils.equals(getString(R.string.task_continuing), button_text)) {
                openTaskDoing();
            } else if (TextUtils.equals(getString(R.string.task_start), button_text) || TextUtils.equals("sign up now", button_text)) {
                if (isTokenTypeTwo) {
                    showCodeDialog();
                } else {
                    ((ProjectDetailPresenter) presenter).signUp(projectItem.getId(), userId);
                }
            }
        }

    }

    /**
     * A new dialog is built on each call and stored in codeDialog so its listener can read the
     * input and dismiss it. The code itself is only sent once the right button is pressed.
     */
    private void showCodeDialog() {
        codeDialog = new EditDialog(this, getString(R.string.task_code));
        codeDialog.setPasswordInputType();
        codeDialog.setButtonListener(new EditDialog.ButtonClickListener() {
            @Override
            public void onRightClick(View view) {
                // The typed code is sent as-is. Sign-up happens only later, in onConfirmed, after
                // the server accepts it.
                String token = codeDialog.getInputText();
                ((ProjectDetailPresenter) presenter).submitToken(projectItem.getId(), token);
                codeDialog.hideKeyboard();
                codeDialog.dismiss();
            }

            @Override
            public void onLeftClick(View view) {
                // The left button only hides the keyboard here; no request is made.
                codeDialog.hideKeyboard();

            }
        });
        codeDialog.selectAllAndShowKeyboard();
        codeDialog.show();
    }

    @Override
    public void showProjectDetail(ProjectDetailResult detail) {
        // Both fields are stored before binding, so the click handlers can use them as soon as the
        // views show data.
        videoPath = detail.getVideo_path();
        detailResult = detail;
        bindDetail(detail);
    }

    @Override
    public void showStatement(ProjectSegResult.StatementInfoBean statement) {
        // Only the exact value 1 enables the segment entry; any other value leaves it disabled, as
        // set in initData.
        if (statement.getIs_show() == 1) {
            segmentCon.setEnabled(true);
            segmentImg.setImageResource(R.mipmap.icon_have_seg);
            segmentUrl = statement.getStatement_path();
        }
    }

    /**
     * Called by the presenter after sign-up succeeds. It opens the task screen, shows the
     * join-success toast and finishes this activity, so back does not return here.
     */
    @Override
    public void onRtcError() {
        openTaskDoing();
        showToast(getResources().getString(R.string.join_suc));
        finish();
    }

    /**
     * Passes the same parcelable under the same "item" key that initView reads.
     */
    private void openTaskDoing() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", projectItem);
        startActivity2(TaskDoingActivity.class, bundle);
    }

    /**
     * Called once submitToken succeeds, so a valid code leads straight into the normal sign-up
     * request.
     */
    @Override
    public void onConfirmed() {
        ((ProjectDetailPresenter) presenter).signUp(projectItem.getId(), userId);
    }

    private void bindDetail(ProjectDetailResult result) {
        projectNameTv.setText(result.getProject_name());
        // Precondition: getType must be non-null, since a switch on a null String throws. Unlisted
        // types leave the icon as the layout set it. Type "32" also hides the person-requirement
        // block.
        switch (result.getType()) {
            case "11":
                voiceTypeImg.setImageResource(R.mipmap.icon_short);
                break;
            case "32":
                voiceTypeImg.setImageResource(R.mipmap.icon_long);
                personAskCon.setVisibility(View.GONE);
                break;
            case "13":
                voiceTypeImg.setImageResource(R.drawable.item_imgtag);
                break;
            case "21":
                voiceTypeImg.setImageResource(R.mipmap.icon_short);
                break;
            case "22":
                voiceTypeImg.setImageResource(R.drawable.item_img);
                break;
            case "31":
                voiceTypeImg.setImageResource(R.drawable.item_text);
                break;
            case "33":
                voiceTypeImg.setImageResource(R.mipmap.icon_record_conversation);
                break;
            default:
                break;
        }
        // Same test as isTokenTypeTwo, repeated against the raw tokenType.
        boolean equals = TextUtils.equals("2", tokenType);
        // An is_group of "2" shows the personal label. With token type "2" it also gets the red
        // border and red text; every other case keeps the default colours.
        if (TextUtils.equals("2", result.getIs_group())) {
            if (!equals) {
                groupTypeTv.setText(getText(R.string.item_personal));
                TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, -1);
            } else {
                groupTypeTv.setText(getText(R.string.item_personal));
                TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, 1);
                groupTypeCon.setBackgroundResource(R.drawable.bg_border_red);
                int red = Color.parseColor("#E43451");
                groupTypeTv.setTextColor(red);
            }
        } else {
            groupTypeTv.setText(getText(R.string.item_team));
            TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, -1);
        }
        //中文和英文的位置不太一样
        Locale locale = PreferenceUtils.getLanguage(this);
        // Only a locale whose string is exactly "en" takes this branch. For example, "en_US" or a
        // null locale falls through to the Chinese layout.
        if (locale != null && locale.toString().equals("en")) {
            // The server's no-task text is shown plainly; any other value goes through two-colour
            // styling.
            if (TextUtils.equals("No task", result.getSurplus_number())) {
                taskNumTv.setText(result.getSurplus_number());
            } else {
                TextStyleUtils.setTwoColorText(taskNumTv, result.getSurplus_number(), 9, "#999999", "#5D81FC");    //剩余 表示存在
            }
            // In this branch an empty expire time leaves the text view unchanged, whereas the
            // Chinese branch always sets it.
            if (!TextUtils.isEmpty(result.getExpire_time())) {
                TextStyleUtils.setTwoColorText(projectTimeTv, result.getExpire_time(), 0, "#999999", "#5D81FC");  //剩余*天 表示存在
            }
            // Type "32" skips the requirement lines, matching the hidden block. For every other
            // type getUser_require must be non-null.
            if (!TextUtils.equals("32", result.getType())) {
                TextStyleUtils.setTwoColorText(sexTv, getText(R.string.task_tvGender) + result.getUser_require().getGender(), 7, "#333333", "#999999"); //性别存在
                TextStyleUtils.setTwoColorText(ageTv, getText(R.string.task_tvAge) + result.getUser_require().getAge(), 4, "#333333", "#999999"); //年龄存在
                TextStyleUtils.setTwoColorText(areaTv, getText(R.string.task_tvRegion) + result.getUser_require().getProvince(), 7, "#333333", "#999999");  //地区存在
                TextStyleUtils.setTwoColorText(workTv, getText(R.string.task_tvOccupation) + result.getUser_require().getOccupation(), 11, "#333333", "#999999");  //职业存在
                TextStyleUtils.setTwoColorText(expTv, getText(R.string.task_tvExperience) + result.getUser_require().getMagic_score(), 11, "#333333", "#999999");    //经验
            }
        } else { //中文
            //截单
            if (!TextUtils.isEmpty(result.getExpire_time()) && result.getExpire_time().length() > 2 && result.getExpire_time().contains("剩余")) {
                TextStyleUtils.setTwoColorText(projectTimeTv, result.getExpire_time(), 2, "#999999", "#5D81FC");  //剩余*天 表示存在
            } else {
                // Reached when the expire time is empty, two characters or fewer, or lacks the
                // literal "剩余". It is then shown as plain text, with no two-colour split.
                projectTimeTv.setText(result.getExpire_time());
            }

            // Compared against the exact literal "该项目暂无任务"; any other value, including null, is
            // styled.
            if (TextUtils.equals("该项目暂无任务", result.getSurplus_number())) {
                taskNumTv.setText(result.getSurplus_number());
            } else {
                TextStyleUtils.setTwoColorText(taskNumTv, result.getSurplus_number(), 2, "#999999", "#5D81FC");    //剩余 表示存在
            }
            if (!TextUtils.equals("32", result.getType())) {
                TextStyleUtils.setTwoColorText(sexTv, getText(R.string.task_tvGender) + result.getUser_require().getGender(), 3, "#333333", "#999999"); //性别存在
                TextStyleUtils.setTwoColorText(ageTv, getText(R.string.task_tvAge) + result.getUser_require().getAge(), 3, "#333333", "#999999"); //年龄存在
                TextStyleUtils.setTwoColorText(areaTv, getText(R.string.task_tvRegion) + result.getUser_require().getProvince(), 3, "#333333", "#999999");  //地区存在
                TextStyleUtils.setTwoColorText(workTv, getText(R.string.task_tvOccupation) + result.getUser_require().getOccupation(), 3, "#333333", "#999999");  //职业存在
                TextStyleUtils.setTwoColorText(expTv, getText(R.string.task_tvExperience) + result.getUser_require().getMagic_score(), 3, "#333333", "#999999");    //经验
            }
        }
        otherAskTv.setText(result.getBase_require());
        workDescTv.setText(result.getProject_brief());
        joinedNumTv.setText(result.getParticipate_number());
        needNumTv.setText(result.getNumber_require());
        // A video path of "false" counts as no video, the same as an empty one.
        if (!TextUtils.isEmpty(result.getVideo_path()) && !TextUtils.equals("false", result.getVideo_path())) {
            demoImg.setImageResource(R.mipmap.icon_have_sample);
            demoCon.setEnabled(true);
        }

        submitBtn.setText(result.getButton_text());
        // Only button_type 1 enables submit, while the button still shows the server's text. Any
        // other value disables it.
        if (result.getButton_type() == 1) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from a command, back goes to a fresh HomeActivity and clears the task stack,
        // with "noRefresh" set to true. Otherwise the normal back behaviour applies.
        if (fromCommand) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("noRefresh", true);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
