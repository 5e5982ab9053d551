/*
 * Shows a project's conversation recordings in a two-tab list (all, valid) that the presenter
 * merges from a local audio database and a server list, and lets the user start a new call or move
 * on to uploading. Launch data arrives as a CallDataContent extra named "data" and sets pId,
 * dirName and the time limits; a later intent replaces them and rebuilds the adapter. The
 * presenter fetches records and calls showRecords, which stores them in recordList and redraws the
 * current tab through onConfirmed. The same redraw runs on bus event 25 and when the call screen
 * returns OK. Adding a call first checks storage and audio permissions, then loads themes, and the
 * theme dialog starts the call screen.
 */
package com.galbetia.activity.recordconversation;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.ClickImageView;
import com.magic.common.widget.flytab.CommonTabLayout;
import com.magic.common.widget.flytab.listener.TabSelectListener;
import com.galbetia.R;
import com.galbetia.activity.conversation.callapp.CallAppActivity;
import com.galbetia.activity.uploadconversationrecord.UploadConversationRecordActivity;
import com.galbetia.adapter.ConversationRecordAdapter;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.ConversationRecordListResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.RecordAddThemeDialog;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.widget.RecyclerDividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordConversationDetailActivity extends BaseCommonActivity implements BaseQuickAdapter.OnItemClickListener, PermissionUtil.PermissionCallback, RecordConversationView {

    @BindView(R.id.record_time_tv)
    TextView recordTimeTv;

    @BindView(R.id.add_con)
    ConstraintLayout addCon;

    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;

    @BindView(R.id.data_rv)
    RecyclerView dataRv;

    @BindView(R.id.add_hint_tv)
    TextView addHintTv;

    @BindView(R.id.upload_img)
    ClickImageView uploadImg;

    private RecordAddThemeDialog themeDialog;
    /**
     * Most of these come from the launch CallDataContent; theme and callType are set only when a
     * theme is picked in the dialog, and userId is read from preferences in initData.
     */
    private String userId, projectName, dirName, pId, theme, minTime, maxTime, callType;
    /**
     * Server records from the last load, or null before the first response and after a network
     * error; getAudioList removes entries from this same list once they match a local recording.
     */
    private List<ConversationRecordListResult> recordList;
    private ConversationRecordAdapter adapter;
    private int sampleRate;
    /**
     * Folder named dirName under the app's external "conversation" directory; it is created if
     * missing and handed to each new adapter.
     */
    private String saveDir;
    private CallDataContent callData;

    /**
     * Returns the same presenter as createPresenter; the rest of the class casts the inherited
     * presenter field to RecordConversationPresenter.
     */
    protected BasePresenter initSensors() {
        return createPresenter();
    }

    protected RecordConversationPresenter createPresenter() {
        return new RecordConversationPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_conversation;
    }

    @Override
    protected void initView() {
        // Copies the extra's values into fields only when the "data" extra is present; initData
        // later builds saveDir and the time hint from dirName, minTime and maxTime.
        final Intent intent = getIntent();
        if (intent != null) {
            callData = intent.getParcelableExtra("data");
            if (callData != null) {
                dirName = callData.getDirName();
                projectName = callData.getProjectName();
                pId = callData.getpId();
                minTime = callData.getMinTime();
                maxTime = callData.getMaxTime();
                sampleRate = NumberUtils.parseInt(callData.getSampleRate());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets new project data, so saveDir, the hint and the adapter are
        // rebuilt from it before records are reloaded.
        if (intent != null) {
            callData = intent.getParcelableExtra("data");
            if (callData != null) {
                dirName = callData.getDirName();
                projectName = callData.getProjectName();
                pId = callData.getpId();
                minTime = callData.getMinTime();
                maxTime = callData.getMaxTime();
                sampleRate = NumberUtils.parseInt(callData.getSampleRate());
                saveDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + dirName;
                StorageUtils.ensureDirectory(saveDir);
                recordTimeTv.setText(((RecordConversationPresenter) presenter).buildTimeHint(minTime, maxTime));
                // Playback on the old adapter is stopped before it is replaced, because after the
                // swap nothing holds a reference to it.
                adapter.stopPlaying();
                adapter = new ConversationRecordAdapter(userId, pId, saveDir);
                dataRv.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }
            // Runs even when the new intent has no data, so the list is then reloaded for the old
            // pId.
            initEvents();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = PreferenceHelper.getInstance().getString("user_id");

        // The order of the presenter's tab entries sets the positions the listener below expects:
        // 0 shows all recordings, 1 shows valid ones.
        tabLayout.setTabData(((RecordConversationPresenter) presenter).getTabEntities());

        titleBar.setVisibility(View.GONE);
        ImmersionBar.with(this).titleBar(R.id.top_view).statusBarColor("#F5F5F5").statusBarDarkFont(true).init();

        // With no launch data, dirName is null and the folder path ends in "null".
        saveDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + dirName;
        StorageUtils.ensureDirectory(saveDir);
        recordTimeTv.setText(((RecordConversationPresenter) presenter).buildTimeHint(minTime, maxTime));

        adapter = new ConversationRecordAdapter(userId, pId, saveDir);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(layoutManager);
        dataRv.addItemDecoration(RecyclerDividerDecoration.createDefault().setColorRes(R.color.colorf5f5f5, false).setSizeDp(15).setStartSkip(0));
        dataRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // While no records are cached, a load starts and audioList stays null, so the list
                // is cleared and the hint shown until showRecords redraws it.
                List<ConversationAudioInfo> audioList = null;
                switch (position) {
                    case 0: // 全部
                        if (recordList == null) {
                            ((RecordConversationPresenter) presenter).loadRecords(userId, pId);
                        } else {
                            // The final flag asks the presenter for all local recordings here and
                            // only valid ones in the next case.
                            audioList = ((RecordConversationPresenter) presenter).getAudioList(pId, userId, recordList, false);
                        }
                        break;
                    case 1: //有效
                        if (recordList == null) {
                            ((RecordConversationPresenter) presenter).loadRecords(userId, pId);
                        } else {
                            audioList = ((RecordConversationPresenter) presenter).getAudioList(pId, userId, recordList, true);
                        }
                        break;
                }
                // Positions other than 0 and 1 also end up here with null, which clears the list.
                adapter.setNewData(audioList);
                updateHintVisibility(audioList);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    protected void initEvents() {
        ((RecordConversationPresenter) presenter).loadRecords(userId, pId);
    }

    /**
     * Every button stops playback before acting, so audio does not keep playing after the screen
     * finishes or a dialog opens.
     */
    @OnClick({R.id.back_imgs, R.id.add_con, R.id.upload_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_imgs:
                adapter.stopPlaying();
                finish();
                break;
            case R.id.upload_img:
                adapter.stopPlaying();
                onRtcError();
                break;
            case R.id.add_con:
                adapter.stopPlaying();
                showLoading2();
                break;
        }
    }


    /**
     * 语音上传
     */
    private void onRtcError() {
        // Needs callData from the launch intent; the upload screen gets pId and dirName and this
        // screen finishes.
        Bundle bundle = new Bundle();
        bundle.putString("pId", callData.getpId());
        bundle.putString("dirName", callData.getDirName());
        startActivity2(UploadConversationRecordActivity.class, bundle);
        finish();
    }

    /**
     * Runs on the main thread. Event code 25 redraws the current tab from the cached records;
     * other codes are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean event) {
        if (event != null) {
            switch (event.getEvent()) {
                case 25:
                    onConfirmed();
                    break;
            }
        }
    }

    /**
     * Rebuilds the visible list for the selected tab without a network call, using recordList as
     * last stored (null gives local recordings only).
     */
    private void onConfirmed() {
        List<ConversationAudioInfo> audioList = null;
        switch (tabLayout.getCurrentTab()) {
            case 0: // 全部
                audioList = ((RecordConversationPresenter) presenter).getAudioList(pId, userId, recordList, false);
                break;
            case 1: //有效
                audioList = ((RecordConversationPresenter) presenter).getAudioList(pId, userId, recordList, true);
                break;
        }
        adapter.setNewData(audioList);
        updateHintVisibility(audioList);
    }

    private void updateHintVisibility(List<ConversationAudioInfo> audioList) {
        // The hint is shown for both a null and an empty list.
        if (audioList == null || audioList.isEmpty()) {
            addHintTv.setVisibility(View.VISIBLE);
        } else {
            addHintTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopPlaying();
    }

    @Override
    public void showThemes(List<String> themes) {
        // The listener saves the chosen theme and type into callData; only type 1 opens the call
        // screen, with request code 10, and other types just close the dialog.
        themeDialog = new RecordAddThemeDialog(this, true, new RecordAddThemeDialog.ThemeSelectListener() {
            @Override
            public void onThemeSelected(String themeS, int stype) {
                themeDialog.dismiss();
                theme = themeS;
                callType = stype + "";
                themeDialog.dismiss();
                if (callData != null) {
                    callData.setTheme(theme);
                    callData.setCallType(callType);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", callData);
                    if (stype == 1) {
                        startActivityForResult(CallAppActivity.class, bundle, 10);
                    }

                }
            }
        });
        themeDialog.setThemes(themes);
        themeDialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void showRecords(List<ConversationRecordListResult> records) {
        // A null from a failed load is stored as is, and the redraw then shows local recordings
        // only.
        recordList = records;
        onConfirmed();
    }

    @Override
    protected String getTitleText() {
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 with RESULT_OK redraws the list, so a cancelled call leaves it
        // unchanged.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            onConfirmed();
        }
    }


    private final void showLoading2() {
        // All three permissions must be held before themes load; otherwise they are requested with
        // code 101 and the result comes back through onRequestPermissionsResult.
        String[] perms = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        if (PermissionUtil.hasPermissions(this, perms)) {
            ((RecordConversationPresenter) presenter).loadThemes(callData.getpId());
        } else {
            PermissionUtil.requestPermissions(this, 101, perms);
        }
    }

    @Override
    public void onPermissionGranted(int i, List<String> list) {
        ((RecordConversationPresenter) presenter).loadThemes(pId);
    }

    @Override
    public void onPermissionDenied(int i, List<String> list) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtil, which calls onPermissionGranted or
        // onPermissionDenied on this activity; a denial does nothing.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
