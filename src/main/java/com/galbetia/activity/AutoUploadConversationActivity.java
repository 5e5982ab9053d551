/*
 * Lists conversation audio records with per-record upload progress and lets the user restart the
 * upload service for them. initView reads the intent extras and initData attaches the adapter.
 * initEvents then fills the list, either from the running AutoUploadConversationService's queue or
 * from the database, and collapses entries that share a sid. Bus events update the matching rows
 * in place, and an empty list closes the screen. The service's static uploading flag, uploadQueue
 * and failedQueue are read and changed here, so this screen and the service share that state.
 */
package com.galbetia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.adapter.UploadConversationRecordAdapter;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.service.AutoUploadConversationService;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NetworkUtils;
import com.galbetia.utils.ServiceUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoUploadConversationActivity extends BaseCommonActivity {
    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.submit_tv)
    TextView submitTv;

    private List<ConversationAudioInfo> audioList;
    private ArrayList<ConversationAudioInfo> displayList;
    private UploadConversationRecordAdapter adapter;
    private String pId;

    /**
     * Read from the "dirName" extra but handed to the service under the "fileDir" key when the
     * user resubmits.
     */
    private String dirName;
    private String userId;
    /**
     * Equals 1 when the screen is opened in auto-upload mode. It picks the data source in
     * initEvents and decides in onDestroy whether the service is stopped.
     */
    private int autoUploadFlag;

    @Override
    protected String getTitleText() {
        return getString(R.string.upload_title);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_upload_conversation;
    }

    @Override
    protected void initView() {
        dirName = getIntent().getStringExtra("dirName");
        pId = getIntent().getStringExtra("pId");
        // A missing extra defaults to 0, which sends initEvents down the database path.
        autoUploadFlag = getIntent().getIntExtra("isAutoUpload", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(manager);
        adapter = new UploadConversationRecordAdapter();
        dataRv.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        // Read on every call, including the rerun that event 34 triggers; it scopes both database
        // queries.
        userId = PreferenceHelper.getInstance().getString("user_id");
        // The live queue is used only when the service is uploading and the screen is in auto
        // mode. Otherwise the records come from the database, and the submit button is shown so
        // the user can retry them.
        if (AutoUploadConversationService.uploading && autoUploadFlag == 1) {
            audioList = AutoUploadConversationService.uploadQueue;
            // When the queue is null, displayList keeps its earlier value, which is null on the
            // first call, so the check below closes the screen.
            if (audioList != null) {
                //去重展示
                displayList = new ArrayList<>();
                // The TreeSet keeps the first record added for each sid and orders the result by
                // sid. For example, sids "b", "a", "b" display as "a", "b".
                Set<ConversationAudioInfo> set = new TreeSet<ConversationAudioInfo>(new Comparator<ConversationAudioInfo>() {
                    @Override
                    public int compare(ConversationAudioInfo o1, ConversationAudioInfo o2) {
                        return o1.getSid().compareTo(o2.getSid());
                    }
                });
                set.addAll(audioList);
                displayList = new ArrayList<>(set);
            }
        } else {
            List<ConversationAudioInfo> list = AudioDbHelper.getInstance().queryConversationAudios(pId, userId);
            displayList = new ArrayList<>();
            Set<ConversationAudioInfo> set = new TreeSet<ConversationAudioInfo>(new Comparator<ConversationAudioInfo>() {
                @Override
                public int compare(ConversationAudioInfo o1, ConversationAudioInfo o2) {
                    return o1.getSid().compareTo(o2.getSid());
                }
            });
            set.addAll(list);
            displayList = new ArrayList<>(set);
            submitTv.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(displayList);

        // Covers both a null queue and an empty result: with nothing to show, the user is told the
        // part is done and the activity closes.
        if (displayList == null || displayList.isEmpty()) {
            showToast(getString(R.string.up_part_over));
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean busEvent) {
        if (busEvent != null) {
            ConversationAudioInfo audioInfo = busEvent.getConversationAudioInfo();
            switch (busEvent.getEvent()) {
                case 18:
                    // Counts the records stored for this sid; event 19 treats three of them as
                    // complete.
                    List<ConversationAudioInfo> list = AudioDbHelper.getInstance().queryConversationAudiosBySid(pId, userId, audioInfo.getSid());

                    // Only the first row with a matching sid is updated, which is enough because
                    // the list was deduplicated by sid.
                    for (ConversationAudioInfo info : adapter.getData()) {
                        if (info.getSid().equals(audioInfo.getSid())) {
                            // Each stored record adds a third of 100 in integer arithmetic, plus
                            // the event's single progress. For example, two stored records give
                            // 200/3 = 66, and with singleProgress 40 the sum is 106, which is
                            // capped to 100 below.
                            int progress = audioInfo.getSingleProgress() + list.size() * 100 / 3;
                            LogUtils.logError(progress + "-----------------");
                            info.setUploadProgress(progress <= 100 ? progress:100);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 19:
                    LogUtils.logError("成功11111111");
                    List<ConversationAudioInfo> list1 = AudioDbHelper.getInstance().queryConversationAudiosBySid(pId, userId,  audioInfo.getSid());
                    // The row is marked finished only once at least three records exist for the
                    // sid; earlier success events leave it unchanged.
                    if (list1.size() >= 3) {
                        for (ConversationAudioInfo info : adapter.getData()) {
                            if (info.getSid().equals(audioInfo.getSid())) {
                                info.setUploadState(getString(R.string.task_upfinish));
                                info.setUploadProgress(100);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                case 20:
                    LogUtils.logError("成功22222222222");
                    // Both progress values are reset to 0, so a later retry starts the bar from
                    // zero.
                    for (ConversationAudioInfo info : adapter.getData()) {
                        if (info.getSid().equals(audioInfo.getSid())) {
                            info.setUploadState(getString(R.string.up_fail));
                            info.setSingleProgress(0);
                            info.setUploadProgress(0);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;

                case 34:
                    // A non-empty failed queue rebuilds the list through initEvents and shows the
                    // retry button; otherwise the screen reports completion and closes.
                    if (AutoUploadConversationService.failedQueue != null && !AutoUploadConversationService.failedQueue.isEmpty()) {
                        initEvents();
                        submitTv.setVisibility(View.VISIBLE);
                    } else {
                        showToast(getString(R.string.up_part_over));
                        finish();
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.submit_tv)
    public void onViewClicked() {

        // Resubmitting requires Wi-Fi; without it only a toast is shown.
        if (!NetworkUtils.isWifiConnected(this)) {
            showToast(getString(R.string.upload_nowifi));
        } else {
            adapter.notifyDataSetChanged();
            if (AutoUploadConversationService.failedQueue != null) {
                // Cleared before the restart, so failures from the previous run are no longer seen
                // when event 34 checks the queue.
                AutoUploadConversationService.failedQueue.clear();
            }
            // The service is stopped and started again with the directory and pId. The button
            // stays hidden until event 34 shows it again.
            ServiceUtils.stopService2(AutoUploadConversationService.class);
            Bundle bundle = new Bundle();
            bundle.putString("fileDir", dirName);
            bundle.putString("pId", pId);
            ServiceUtils.startServiceWithExtras(AutoUploadConversationService.class, bundle);
            submitTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In auto-upload mode the service keeps running after the screen closes; otherwise an
        // upload started here ends with the screen.
        if (autoUploadFlag != 1) {
            ServiceUtils.stopService2(AutoUploadConversationService.class);
        }
    }
}
