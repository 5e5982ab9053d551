/*
 * Uploads, one file at a time, the long recordings stored locally for a user, project and pack,
 * then asks the server to confirm that the set is complete. The intent extras read in initView
 * give the keys and the folder, initEvents loads the rows through the presenter, and the submit
 * button starts the chain. Each success or failure callback from the presenter moves on to the
 * next adapter item. After the last item, failed items are listed again for retry; if none failed,
 * the server check runs, and onRtcError clears the local rows and files and closes the screen.
 */
package com.galbetia.activity.uploadlong;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.net.NetException;
import com.galbetia.R;
import com.galbetia.adapter.UploadLongAudioAdapter;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.NetworkUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.TextDialog;
import com.galbetia.utils.UploadManager;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.widget.util.ClickThrottle;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class UploadLongAudioActivity extends BaseCommonActivity implements UploadLongAudioView {
    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.submit_tv)
    TextView submitTv;
    private UploadLongAudioAdapter adapter;
    /**
     * The item whose upload is in flight; the success, failure and progress callbacks mark this
     * item rather than the item they are given.
     */
    AudioInfo currentAudio;
    private String fileName;
    private String recordDir;
    private List<AudioInfo> audioList;

    private String userId;
    private String pId, packId;
    private int sampleRate;
    private String type, dirName;
    /**
     * 当前上传的文件位置
     */
    private int currentIndex;
    /**
     * Collects the items that failed in the current round; it is replaced by a new list on each
     * submit press, before any upload starts.
     */
    private List<AudioInfo> failedList;

    @Override
    protected BasePresenter createPresenter() {
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.up_up);
    }

    protected UploadLongAudioPresenter initSensors() {
        return new UploadLongAudioPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_long_audio;
    }

    @Override
    protected void initView() {
        fileName = getIntent().getStringExtra("fileName");
        userId = getIntent().getStringExtra("userId");
        pId = getIntent().getStringExtra("pId");
        packId = getIntent().getStringExtra("packId");
        // Falls back to 16000 Hz when the extra is absent; the presenter uses this rate to
        // estimate a recording's duration from its file size.
        sampleRate = getIntent().getIntExtra("sampleRate", 16000);
        type = getIntent().getStringExtra("type");
        dirName = getIntent().getStringExtra("dirName");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(layoutManager);
        adapter = new UploadLongAudioAdapter();
        dataRv.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        // Recordings are read from <external files>/longRecord/<fileName>/, and each item's file
        // is its file name plus .wav in this folder.
        recordDir = getExternalFilesDir("longRecord") + "/" + fileName + "/";
        //查询录音文件
        audioList = ((UploadLongAudioPresenter) presenter).queryAudioList(userId, pId, packId);
        // With nothing left to upload locally, the server is asked directly whether the pack is
        // complete, so the screen can close without any upload.
        if (audioList == null || audioList.isEmpty()) {
            //没有录音文件 或者 所有文件已上传 完成,检查状态
            ((UploadLongAudioPresenter) presenter).checkAllUploaded(pId, packId, type, dirName);
        }
        adapter.setNewData(audioList);

    }

    /**
     * Deletes the database rows and the recording folder on an IO thread, then on the main thread
     * shows the all-uploaded message and closes; if the cleanup throws, the screen closes without
     * the message.
     */
    @Override
    public void onRtcError() {
        //上传完成,删除数据库和录音文件
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                AudioDbHelper.getInstance().deleteRecords(userId, pId, packId);
                StorageUtils.deleteLongRecordFile(fileName);
                emitter.onNext(1);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onRecordsCleared((Integer) o);
                    }

                    public void onRecordsCleared(Integer t) {
                        showToast(getString(R.string.data_all_uploaded));
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // Registering the subscription with the presenter lets it be disposed
                        // along with the presenter's other requests.
                        presenter.disposables.add(d);
                    }
                });
    }

    /**
     * Stops the running upload, refreshes the list and re-enables the submit button with its idle
     * text so the user can start again.
     */
    @Override
    public void onConfirmed() {
        adapter.notifyDataSetChanged();
        submitTv.setEnabled(true);
        UploadManager.getInstance().cancelUpload();
        submitTv.setText(getResources().getText(R.string.task_clickup));
    }

    /**
     * Marks the current item done and saves it to the database with stat "1" before moving on to
     * the next item.
     */
    @Override
    public void onFileUploadSuccess(String filePath) {
        currentAudio.setUploadState(getString(R.string.task_upfinish));
        adapter.notifyDataSetChanged();
        currentAudio.setStat("1");
        //上传成功后,更新数据库
        AudioDbHelper.getInstance().updateAudio(currentAudio);
        showLoading2();
    }

    /**
     * The failed item goes into failedList so that it can be offered again once the round ends.
     */
    @Override
    public void onFileUploadFailed(AudioInfo audioInfo) {
        currentAudio.setUploadState(getString(R.string.up_fail));
        adapter.notifyDataSetChanged();
        failedList.add(audioInfo);
        showLoading2();
    }

    /**
     * 上传下一个文件；
     * 全部处理完后，如果有上传失败的文件，则只列出失败的文件等待再次上传；
     * 否则检查是否全部上传完毕。
     */
    private void showLoading2() {
        // Example: with 3 items and currentIndex 1, the index becomes 2 and the last item uploads;
        // once currentIndex is 2, the round is over and the else branch runs.
        if (currentIndex < adapter.getItemCount() - 1) {
            currentIndex++;
            currentAudio = adapter.getItem(currentIndex);
            String filePath = currentAudio.getFile_name() + ".wav";
            String localPath = recordDir + filePath;
            currentAudio.setUploadState(getString(R.string.task_updoing));
            ((UploadLongAudioPresenter) presenter).uploadAudio(localPath, currentAudio, sampleRate);
            adapter.notifyDataSetChanged();
        } else {
            if (failedList != null && !failedList.isEmpty()) {
                // The retry round starts from the first failed item, because startUpload reads the
                // item at currentIndex from the new list.
                currentIndex = 0;
                for (AudioInfo info : failedList) {
                    info.setUploadState(getString(R.string.task_wait));
                    info.setUploadProgress(0);
                }
                adapter.setNewData(failedList);
                submitTv.setEnabled(true);
                submitTv.setText(getString(R.string.task_clickup));
            } else {
                //完成之后重新查询数据 检查是否全部上传完毕
                ((UploadLongAudioPresenter) presenter).checkAllUploaded(pId, packId, type, dirName);
            }
        }
    }

    /**
     * The progress is applied to currentAudio and not to the item passed in; before any upload has
     * started, currentAudio is null and the update is dropped.
     */
    @Override
    public void onUploadProgress(int progress, AudioInfo audioInfo) {
        if (currentAudio != null) {
            currentAudio.setUploadProgress(progress);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.submit_tv)
    public void onViewClicked() {
        // Rapid repeated taps are ignored. A fresh failure list is made for each round; Wi-Fi
        // uploads at once, a mobile connection asks first, and no connection shows a message.
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }
        failedList = new ArrayList<>();
        if (NetworkUtils.isWifiConnected(this)) {
            startUpload();
        } else if (NetworkUtils.isMobileConnected(this)) {
            confirmMobileUpload();
        } else {
            showToast(getString(R.string.upload_nowifi));
        }
    }

    /**
     * 显示流量提醒，如果确认，则上传
     */
    private void confirmMobileUpload() {
        final TextDialog textDialog = new TextDialog(this,
                getString(R.string.upload_wifi),
                getString(R.string.upload_yes),
                getString(R.string.upload_no));
        textDialog.setButtonListener(new TextDialog.TextButtonListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                startUpload();
            }
        });
        textDialog.show();
    }

    private void startUpload() {
        submitTv.setText(getResources().getText(R.string.task_updoing));
        submitTv.setEnabled(false);
        if (!adapter.getData().isEmpty()) {
            // currentIndex is 0 on the first press and after the retry reset in showLoading2, so
            // the chain starts from the first listed item.
            currentAudio = adapter.getData().get(currentIndex);
            String filePath = currentAudio.getFile_name() + ".wav";
            String localPath = recordDir + filePath;
            currentAudio.setUploadState(getString(R.string.task_updoing));
            ((UploadLongAudioPresenter) presenter).uploadAudio(localPath, currentAudio, sampleRate);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 返回码等于1601时交给父类处理，否则提示部分上传；之后关闭页面
     *
     * @param e
     */
    @Override
    public void onError2(NetException e) {
        if (e.getCode() == 1601) {
            super.onError2(e);
        } else {
            showToast(getString(R.string.up_part_over));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any upload still running is cancelled when the screen goes away, whether by destruction
        // or by a back press.
        UploadManager.getInstance().cancelUpload();
    }

    @Override
    public void onBackPressed() {
        UploadManager.getInstance().cancelUpload();
        super.onBackPressed();

    }
}
