/*
 * Uploads pending conversation recordings one at a time and shows each one's state in a list. The
 * presenter loads the pending set into uploadBean. Tapping submit walks allNoUploadAudio by
 * currentIndex: onRtcError starts one upload through UploadManager, and EventBus events 18, 19 and
 * 20 report progress, completion and failure. Each completion or failure advances the index
 * through onConfirmed, which starts the next upload or, at the end, either finishes the screen or
 * reloads only the failed audios for another tap.
 */
package com.galbetia.activity.uploadconversationrecord;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.adapter.UploadConversationRecordAdapter;
import com.galbetia.bean.newbean.ConversationUploadBean;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadConversationRecordActivity extends BaseCommonActivity implements ConversationUploadView {


    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.submit_tv)
    TextView submitTv;
    /**
     * Database rows for the sid being uploaded, refreshed when its upload starts and on event 19;
     * event 18 uses their count for progress.
     */
    List<ConversationAudioInfo> pendingAudios;
    private String pId;
    private String dirName;
    private String userId;

    private String conversationDir;
    private ConversationUploadBean uploadBean;
    private UploadConversationRecordAdapter adapter;
    /**
     * Position, in uploadBean's allNoUploadAudio list, of the audio being uploaded; reset to 0
     * only when a pass ends with failures.
     */
    private int currentIndex = 0;
    private HashMap headers;
    /**
     * Audios reported by event 20 during the current pass; null until the first submit.
     */
    private List<ConversationAudioInfo> failedAudios;


    @Override
    protected BasePresenter createPresenter() {
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.up_up);
    }

    protected ConversationUploadPresenter initSensors() {
        return new ConversationUploadPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_conversation_record;
    }

    @Override
    protected void initView() {
        pId = getIntent().getStringExtra("pId");
        dirName = getIntent().getStringExtra("dirName");
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(linearLayoutManager);
        adapter = new UploadConversationRecordAdapter();
        dataRv.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        // Needs dirName to have been read by initView first; local files are expected under the
        // app's external "conversation" folder, then dirName/sid/audio_name.
        conversationDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + dirName;
        userId = PreferenceHelper.getInstance().getString("user_id");
        ((ConversationUploadPresenter) presenter).loadRecords(userId, pId);

        headers = ((ConversationUploadPresenter) presenter).buildHeaders();
    }

    @OnClick(R.id.submit_tv)
    public void onViewClicked() {
        // Nothing is done while the list is empty, including before the records have loaded.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }
        if (uploadBean.getAllNoUploadAudio() != null && !uploadBean.getAllNoUploadAudio().isEmpty()) {
            failedAudios = new ArrayList<>();
            submitTv.setText(getResources().getText(R.string.task_updoing));
            // The button stays disabled until a pass ends with failures; a pass without failures
            // closes the screen instead.
            submitTv.setEnabled(false);
            for (ConversationAudioInfo dataInfo : uploadBean.getAllNoUploadAudio()) {
                dataInfo.setUploadState(getString(R.string.task_wait));
                dataInfo.setSingleProgress(0);
            }

            onRtcError();
        }
    }


    private void onRtcError() {
        // Rows are matched by sid, so every displayed row with that sid is marked as uploading.
        final ConversationAudioInfo packageDetail = uploadBean.getAllNoUploadAudio().get(currentIndex);
        for (ConversationAudioInfo audioInfo : adapter.getData()) {
            if (audioInfo.getSid().equals(packageDetail.getSid())) {
                audioInfo.setUploadState(getString(R.string.task_updoing));
                adapter.notifyDataSetChanged();
            }
        }
        pendingAudios = AudioDbHelper.getInstance().queryAudios(pId, userId, packageDetail.getSid());
        LogUtils.logError(pendingAudios.size() + packageDetail.getSid() + "--------------333333333");
        String fileConfig = ((ConversationUploadPresenter) presenter).buildUploadParams(packageDetail);
        // The source file is conversationDir/sid/audio_name, and the result comes back through
        // onBusEvent.
        String pathApath = conversationDir + "/" + packageDetail.getSid() + "/" + packageDetail.getAudio_name();
        String basePath = ((ConversationUploadPresenter) presenter).buildAudioPath(dirName, packageDetail);
        UploadManager.getInstance().resumeUploadConversationAudio(this, basePath, pathApath, packageDetail, fileConfig, headers, presenter.disposables);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final EventBusBean msg) {
        if (msg == null) {
            return;
        }
        ConversationAudioInfo conversationAudioInfo = msg.getConversationAudioInfo();
        switch (msg.getEvent()) {
            case 18:
                for (ConversationAudioInfo audioInfo : adapter.getData()) {
                    if (audioInfo.getSid().equals(conversationAudioInfo.getSid())) {
                        // Progress is a third per stored row for this sid plus the file's own
                        // progress, e.g. one row and 20 give 1*100/3 + 20 = 53.
                        int completedArrge = pendingAudios.size() * 100 / 3 + conversationAudioInfo.getSingleProgress();
                        LogUtils.logError(completedArrge + "-----------------");
                        audioInfo.setUploadProgress(completedArrge);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 19:
                conversationAudioInfo.setUpload_state(1);
                AudioDbHelper.getInstance().saveAudio(conversationAudioInfo);
                pendingAudios = AudioDbHelper.getInstance().queryAudios(pId, userId, conversationAudioInfo.getSid());
                // The audio counts as finished only once the database holds at least three rows
                // for its sid. Otherwise the row is shown as failed but, unlike event 20, is not
                // added to failedAudios, so the retry list leaves it out.
                if (pendingAudios.size() >= 3) {
                    for (ConversationAudioInfo audioInfo : adapter.getData()) {
                        if (audioInfo.getSid().equals(conversationAudioInfo.getSid())) {
                            audioInfo.setUploadState(getString(R.string.task_upfinish));
                            audioInfo.setUploadProgress(100);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    for (ConversationAudioInfo audioInfo : adapter.getData()) {
                        if (audioInfo.getSid().equals(conversationAudioInfo.getSid())) {
                            audioInfo.setUploadState(getString(R.string.up_fail));
                            audioInfo.setSingleProgress(0);
                            audioInfo.setUploadProgress(0);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                currentIndex = currentIndex + 1;
                onConfirmed();
                break;
            case 20:
                for (ConversationAudioInfo audioInfo : adapter.getData()) {
                    if (audioInfo.getSid().equals(conversationAudioInfo.getSid())) {
                        audioInfo.setUploadState(getString(R.string.up_fail));
                        audioInfo.setSingleProgress(0);
                        audioInfo.setUploadProgress(0);
                        // Added only when a displayed row has the same sid, since the add sits
                        // inside the match.
                        failedAudios.add(conversationAudioInfo);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                LogUtils.logError("继续上传下一条");
                currentIndex = currentIndex + 1;
                LogUtils.logError("继续上传下一条" + currentIndex);
                onConfirmed();
                break;
        }
    }

    /**
     * Continues with the next index, or after the last audio either finishes the activity when
     * nothing failed or prepares a retry pass.
     */
    private void onConfirmed() {
        List<ConversationAudioInfo> audios = uploadBean.getAllNoUploadAudio();
        if (currentIndex < audios.size()) {
            onRtcError();
        } else {
            if (failedAudios != null && !failedAudios.isEmpty()) {
                LogUtils.logError("全部上传完成+有失败");
                for (ConversationAudioInfo dataInfo : failedAudios) {
                    dataInfo.setUploadState(getString(R.string.task_wait));
                    dataInfo.setSingleProgress(0);
                }
                submitTv.setText("Upload");
                submitTv.setEnabled(true);

                // Deduplicates the displayed list by sid as the presenter does, keeping the first
                // position and the last value.
                Map datas = new LinkedHashMap();
                for (ConversationAudioInfo audioInfo : failedAudios) {
                    datas.put(audioInfo.getSid(), audioInfo);
                }
                List<ConversationAudioInfo> uploadShow = new ArrayList<>();
                for (Map.Entry entry : (Set<Map.Entry>) datas.entrySet()) {
                    uploadShow.add((ConversationAudioInfo) entry.getValue());
                }
                currentIndex = 0;
                // The next tap uploads only the failed audios, starting again from index 0.
                uploadBean.setAllNoUploadAudio(failedAudios);
                adapter.setNewData(uploadShow);
            } else {
                LogUtils.logError("全部上传完成");
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any upload still running when the screen goes away.
        UploadManager.getInstance().cancelUpload();
    }

    @Override
    public void onUploadDataReady(ConversationUploadBean uploadBean) {
        this.uploadBean = uploadBean;
        adapter.setNewData(this.uploadBean.getShowAudio());
    }
}
