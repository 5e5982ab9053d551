/*
 * Shows the .wav files that AutoUploadService has pending and lets the user resubmit failed ones.
 * initEvents builds the list from the service's static pendingFiles; when that is empty, it uses
 * the keys of the retryCounts map with ".wav" appended. Bus events switch the adapter between mode
 * 0 and mode 1, append retries or rebuild the list. The submit button appears while retries exist
 * and is hidden after a resubmit posts one event per retry file.
 */
package com.galbetia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbetia.R;
import com.galbetia.adapter.AutoUploadAudioAdapter;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.service.AutoUploadService;
import com.galbetia.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoUploadListActivity extends BaseCommonActivity {

    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.submit_tv)
    TextView submitTv;

    /**
     * Usually the same list object as AutoUploadService.pendingFiles, so adding to or clearing it
     * also changes the service's list. It is a separate new list only when the service's list is
     * null.
     */
    private List<String> pendingFiles;

    private AutoUploadAudioAdapter adapter;
    private String dirName;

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
        return R.layout.activity_auto_upload_list;
    }

    @Override
    protected void initView() {
        dirName = getIntent().getStringExtra("fileDir");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(manager);
        adapter = new AutoUploadAudioAdapter();
        dataRv.setAdapter(adapter);

        // Only a warning is shown; the list still loads without Wi-Fi.
        if (!NetworkUtils.isWifiConnected(this)) {
            showToast(getString(R.string.upload_nowifi));
        }
    }

    @Override
    protected void initEvents() {
        pendingFiles = AutoUploadService.pendingFiles;

        // Retry names are added only when nothing is pending. For example, retryCounts {"a":1,
        // "b":2} with an empty queue gives ["a.wav", "b.wav"] in the map's iteration order.
        if ((pendingFiles == null || pendingFiles.isEmpty()) && AutoUploadService.retryCounts != null && !AutoUploadService.retryCounts.isEmpty()) {
            if (pendingFiles == null) {
                pendingFiles = new ArrayList<>();
            }
            for (Map.Entry<String, Integer> entry : AutoUploadService.retryCounts.entrySet()) {
                pendingFiles.add(entry.getKey() + ".wav");
            }
            submitTv.setVisibility(View.VISIBLE);
        }

        adapter.setNewData(pendingFiles);

        // When no upload is running, the adapter switches to mode 0. The button is offered
        // whenever retries remain, even if pending files were also listed.
        if (!AutoUploadService.uploading) {
            adapter.setMode(0);
            if (AutoUploadService.retryCounts != null && !AutoUploadService.retryCounts.isEmpty()) {
                submitTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean busEvent) {
        super.onBusEvent(busEvent);
        if (busEvent != null) {
            switch (busEvent.getEvent()) {
                case 9:
                    // Appends to the current list instead of rebuilding it, so retry names follow
                    // any files still shown. An empty map means nothing is left to retry, and the
                    // screen closes.
                    if (!AutoUploadService.retryCounts.isEmpty()) {
                        for (Map.Entry<String, Integer> entry : AutoUploadService.retryCounts.entrySet()) {
                            pendingFiles.add(entry.getKey() + ".wav");
                        }
                        adapter.setNewData(pendingFiles);
                        adapter.setMode(0);
                        submitTv.setVisibility(View.VISIBLE);
                    } else {
                        showToast(getString(R.string.up_part_over));
                        finish();
                    }
                    break;
                case 10:
                    adapter.setMode(0);
                    adapter.notifyDataSetChanged();
                    break;
                case 11:
                    adapter.setMode(1);
                    adapter.notifyDataSetChanged();
                    break;
                case 12:
                    initEvents();
                    break;
            }
        }
    }

    @OnClick(R.id.submit_tv)
    public void onViewClicked() {
        if (!NetworkUtils.isWifiConnected(this)) {
            showToast(getString(R.string.upload_nowifi));
        } else {
            // The list is cleared before the events are posted. initEvents runs before retryCounts
            // is cleared, so if the service's list is still empty the retry names are listed
            // again. The GONE below overrides any VISIBLE that initEvents set.
            pendingFiles.clear();
            adapter.setMode(1);
            adapter.notifyDataSetChanged();
            for (Map.Entry<String, Integer> entry : AutoUploadService.retryCounts.entrySet()) {
                // Each retry is posted as its file name with event code 5.
                EventBus.getDefault().post(new EventBusBean(entry.getKey() + ".wav", 5));
            }
            initEvents();
            AutoUploadService.retryCounts.clear();
            submitTv.setVisibility(View.GONE);
        }
    }
}
