/*
 * Lists the recorded .wav files of one stored package that still need uploading and uploads them
 * one at a time through a PackageUploadPresenter, which reports back through the PackageUploadView
 * callbacks. The package is read from MMKV under the key given by the "fileName" extra. Its detail
 * list is updated as files are uploaded, discarded or deleted on the server. showLoading2 starts
 * the first file in the list. The success and failure callbacks remove that file and start the
 * next while the uploading flag is set. When the list is empty they either submit the package or
 * show the failed files again. A network-loss bus event cancels the upload and opens a tip dialog.
 */
package com.galbetia.activity.upload;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.magic.common.net.NetException;
import com.galbetia.R;
import com.galbetia.adapter.UploadAudioAdapter;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.DialogButtonListener;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NetworkUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.TextDialog;
import com.galbetia.utils.TextDialogFragment;
import com.galbetia.utils.UploadManager;
import com.galbetia.utils.netcheck.NetBroadcastReceiver;
import com.galbetia.widget.util.ClickThrottle;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 断点续传
 */
public class UploadAudioActivity extends BaseCommonActivity implements BaseQuickAdapter.OnItemChildClickListener, PackageUploadView {

    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.submit_tv)
    TextView submitTv;
    /**
     * File names, each ending in .wav, that the presenter found still waiting in recordDir. This
     * list is the first data set given to the adapter.
     */
    private List<String> pendingFiles;
    private UploadAudioAdapter uploadAdapter;
    private boolean state;
    /**
     * MMKV store that holds the package JSON under fileName. It is rewritten after each file that
     * uploads successfully.
     */
    private MMKV kvStore;
    private String fileName;
    private PackageBean.PackageInfo packageInfo;
    private List<PackageBean.PackageDetail> packageDetails;
    private TextDialogFragment dialog;
    /**
     * Set by showLoading2 when a detail's file name plus ".wav" equals the first list entry. When
     * no detail matches, it keeps its previous value.
     */
    private PackageBean.PackageDetail currentDetail;
    /**
     * Set when a run starts and cleared by onConfirmed or when a run ends with failures. The
     * upload callbacks only go on to the next file while it is true.
     */
    private boolean uploading;
    /**
     * Folder of this package's recordings: the app's external "record" directory followed by the
     * package key and a slash.
     */
    private String recordDir;
    /**
     * Names that failed during the current run. The list is replaced on each submit click made
     * while idle and becomes the adapter data once the run ends.
     */
    private List<String> failedFiles; //失败的录音文件
    /**
     * Network-loss dialog. Either of its buttons sets it back to null, so a later reconnect event
     * has nothing to dismiss.
     */
    private TextDialogFragment networkDialog;


    @Override
    protected BasePresenter createPresenter() {
        return initSensors();
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.upload_title);
    }

    /**
     * Builds the presenter, passing this activity for both constructor arguments. The inherited
     * presenter field is cast back to PackageUploadPresenter wherever its upload methods are
     * needed.
     */
    protected PackageUploadPresenter initSensors() {
        return new PackageUploadPresenter(this, this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_audio;
    }

    @Override
    protected void initView() {
        kvStore = MMKV.defaultMMKV();
        fileName = getIntent().getStringExtra("fileName");
        packageInfo = GsonUtils.fromJson(kvStore.decodeString(fileName), PackageBean.PackageInfo.class);
        // When no package is parsed, packageDetails stays null and initEvents closes the screen
        // before anything else happens.
        if (packageInfo != null) {
            packageDetails = packageInfo.getPackage_detail();
        }

    }

    /**
     * Connectivity receiver registered in initData and unregistered in onDestroy.
     */
    private NetBroadcastReceiver netReceiver;

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(linearLayoutManager);
        uploadAdapter = new UploadAudioAdapter();
        dataRv.setAdapter(uploadAdapter);
        // Clicks on the buttons inside a row are sent to onItemChildClick.
        uploadAdapter.setOnItemChildClickListener(this);

        //网络监听广播
        IntentFilter intentFilter = new IntentFilter();
        netReceiver = new NetBroadcastReceiver();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, intentFilter);
    }

    @Override
    protected void initEvents() {
        // Created before any upload callback can run, so the callbacks can read it without a null
        // check.
        failedFiles = new ArrayList<>();
        //获取录音文件路径
        recordDir = getExternalFilesDir("record") + "/" + fileName + "/";
        // A package that is missing from the store ends the screen with a toast, before any list
        // is built.
        if (packageInfo == null) {
            showToast(getString(R.string.up_part_over));
            finish();
            return;
        }
        // When no pending files are found, the package is submitted at once, and the empty list is
        // still handed to the adapter.
        pendingFiles = ((PackageUploadPresenter) presenter).findPendingWavFiles(packageInfo.getPackage_detail(), recordDir);
        if (pendingFiles == null || pendingFiles.isEmpty()) {
            ((PackageUploadPresenter) presenter).submitPackage(packageInfo);
        }
        uploadAdapter.setNewData(pendingFiles);
    }

    @OnClick(R.id.submit_tv)
    public void onViewClicked() {
        // A click that quickly repeats the previous one is ignored.
        if (ClickThrottle.isRapidRepeat()) return;
        // While idle, the click starts an upload on Wi-Fi, asks for confirmation on mobile data,
        // or shows a toast when offline. While uploading, the same button cancels through
        // onConfirmed.
        if (!uploading) {
            failedFiles = new ArrayList<>();
            //检查网络
            if (NetworkUtils.isWifiConnected(this)) {
                showLoading2();
            } else if (NetworkUtils.isMobileConnected(this)) {
                showWifiDialog();
            } else {
                showToast(getString(R.string.upload_nowifi));
            }
        } else {
            onConfirmed();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's swipe menu is closed before the chosen action runs, and the row's item is its
        // file name.
        SwipeLayout swipeLayout = (SwipeLayout) adapter.getViewByPosition(dataRv, position, R.id.swipe_layout);
        swipeLayout.close();
        String name = (String) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.upload_record://放弃本条录音
                discardRecording(name, position);
                break;
            case R.id.upload_giveup: //放弃上传
                giveUpFile(name, position);
                break;
        }
    }

    /**
     * 开始上传
     */
    private void showLoading2() {
        // Only the first entry is uploaded. The callbacks remove it and call this method again for
        // the next one, so the adapter list works as a queue.
        uploading = true;
        submitTv.setText(getResources().getText(R.string.task_updoing));
        if (!uploadAdapter.getData().isEmpty()) {
            String name = uploadAdapter.getData().get(0);
            String filePath = recordDir + name;
            //获取当前正在上传的录音信息
            if (packageDetails != null && !packageDetails.isEmpty()) {
                for (PackageBean.PackageDetail detail : packageDetails) {
                    // Details store names without the extension, so the detail "a01" matches the
                    // list entry "a01.wav".
                    if (TextUtils.equals(name, detail.getFile_name() + ".wav")) {
                        currentDetail = detail;
                        break;
                    }
                }
            }
            ((PackageUploadPresenter) presenter).uploadFile(filePath, packageInfo, name, currentDetail);
            // State 1 marks the rows as uploading, and onConfirmed sets it back to 0.
            uploadAdapter.setState(1);
            uploadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 放弃录音文件，设置等待上传状态
     */
    private void discardRecording(final String name, final int position) {
        // Any running upload is cancelled before the dialog appears, even if the user then
        // declines.
        onConfirmed();
        dialog = new TextDialogFragment();
        dialog.setupConfirmDialogSwapped(this, getString(R.string.upload_recordTip));
        dialog.setButtonListener(new DialogButtonListener() {
            @Override
            public void onRightClick(View v) {
                // Resets the record count of the matching detail in the in-memory package, then
                // deletes the local file and removes the row. The screen closes when that was the
                // last row.
                for (int i = 0; i < packageDetails.size(); i++) {
                    PackageBean.PackageDetail detail = packageDetails.get(i);
                    if (TextUtils.equals(name, detail.getFile_name() + ".wav")) {
                        detail.setRecord_count("0");
                        detail.setRecordCountInt(0);
                        break;
                    }
                }
                StorageUtils.deleteFile(recordDir + name);
                uploadAdapter.remove(position);
                if (uploadAdapter.getData().size() > 0) {
                    uploadAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            }

            @Override
            public void onLeftClick(View v) {

            }
        });
        dialog.show(getSupportFragmentManager(), "giveupDialog");
    }

    /**
     * 放弃上传该录音文件
     */
    private void giveUpFile(final String name, final int position) {
        onConfirmed();
        dialog = new TextDialogFragment();
        dialog.setupConfirmDialogSwapped(this, getString(R.string.upload_giveup));
        // The dialog stays open after the confirm click so it can show progress until
        // showCountdown dismisses it.
        dialog.setDismissOnClick(false);
        dialog.setButtonListener(new DialogButtonListener() {
            @Override
            public void onRightClick(View v) {
                // The detail is found by list name and its file id is sent with the row position.
                // The same position later comes back in showCountdown.
                PackageBean.PackageDetail detail = ((PackageUploadPresenter) presenter).findDetailByFileName(name, packageDetails);
                ((PackageUploadPresenter) presenter).markFileDeleted(packageInfo.getProject_id(), packageInfo.getPackage_id(), packageInfo.getType(), detail.getFile_id(), position);
                dialog.showProgress();
                LogUtils.logInfo("放弃上传---" + position);
            }

            @Override
            public void onLeftClick(View v) {
                // Cancel only closes the dialog. The upload stopped by onConfirmed is not resumed.
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "giveupDialog");

    }

    /**
     * Called once the deletion is confirmed, with the position sent in markFileDeleted.
     * The matching entry of packageDetails is found by its file name and removed.
     */
    @Override
    public void showCountdown(int position) {
        // The position from giveUpFile is used as it is, so the list must not have shifted while
        // the request was pending.
        List<String> audioPaths = uploadAdapter.getData();
        //删除音频文件
        StorageUtils.deleteFile(recordDir + audioPaths.get(position));
        //删除列表中的文件数据
        packageDetails.remove(((PackageUploadPresenter) presenter).findDetailByFileName(audioPaths.get(position), packageDetails));
        //删除列表中的文件数据
        uploadAdapter.remove(position);
        dialog.dismiss();
        showToast(getString(R.string.upload_filter_succeed));
        if (uploadAdapter.getData().size() > 0) {
            uploadAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onRtcError() {
        // Clears the package's local data on an IO thread, then shows a toast and closes the
        // screen on the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) {
                //本地数据清除
                kvStore.removeValueForKey(fileName);
                // Also deletes two text files named after the package key in the internal files
                // folder. A failure there is only logged, and the toast still follows.
                StorageUtils.deleteCacheFile(fileName);
                try {
                    String rootPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
                    StorageUtils.deleteFile(rootPath + fileName + ".txt");
                    StorageUtils.deleteFile(rootPath + fileName + "show.txt");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A single onNext is emitted with no completion, so the screen closes in onNext.
                e.onNext(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onNext(Integer file) {
                showToast(getString(R.string.data_all_uploaded));
                finish();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                presenter.disposables.add(d);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On error the screen closes without the toast.
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 取消上传
     */
    @Override
    public void onConfirmed() {
        // Returns to idle: rows go to state 0, the flag is cleared, the manager's upload is
        // cancelled and the button text is reset. It runs before each row dialog and on network
        // loss.
        uploadAdapter.setState(0);
        uploadAdapter.notifyDataSetChanged();
        uploading = false;
        UploadManager.getInstance().cancelUpload();
        submitTv.setText(getResources().getText(R.string.task_clickup));
    }

    @Override
    public void onFileUploaded(String name) {
        // Here the name has no extension. The matching detail is marked with stat "1" and the
        // whole package JSON is saved again under fileName.
        for (PackageBean.PackageDetail detail : packageDetails) {
            if (TextUtils.equals(detail.getFile_name(), name)) {
                LogUtils.logError("上传成功，更新状态");
                detail.setStat("1");
                kvStore.encode(fileName, GsonUtils.toJson(packageInfo));
                break;
            }
        }
        // The entry "name.wav" is removed and the loop breaks at once, so the for-each never
        // continues over the changed list.
        for (String str : uploadAdapter.getData()) {
            if (TextUtils.equals(name + ".wav", str)) {
                uploadAdapter.getData().remove(str);
                uploadAdapter.notifyDataSetChanged();
                break;
            }
        }
        // For example, with three files where one fails, the third callback empties the list.
        // failedFiles then holds one name, the toast shows 1, and that file becomes the list to
        // retry. With no failures the package is submitted.
        if (uploadAdapter.getData().size() > 0) {
            if (uploading) { //判断是否是点击了“点击上传”按钮
                showLoading2();
            }
        } else {
            if (!failedFiles.isEmpty()) {
                uploadAdapter.setState(0);
                showToast(getString(R.string.up_failed1) + " " + failedFiles.size() + " " + getString(R.string.up_failed2));
                uploadAdapter.setNewData(failedFiles);
                submitTv.setText(getResources().getText(R.string.task_clickup));
                uploading = false;
            } else {
                ((PackageUploadPresenter) presenter).submitPackage(packageInfo);
            }
        }
    }

    @Override
    public void onUploadFailed(String name) {
        // Records the failed name only once, removes it from the list, and then continues exactly
        // as a success does.
        for (String str : uploadAdapter.getData()) {
            if (TextUtils.equals(name + ".wav", str)) {
                if (!failedFiles.contains(str)) {
                    failedFiles.add(str);
                }
                uploadAdapter.getData().remove(str);
                uploadAdapter.notifyDataSetChanged();
                break;
            }
        }
        if (uploadAdapter.getData().size() > 0) {
            if (uploading) { //判断是否是点击了“点击上传”按钮
                showLoading2();
            }
        } else {
            if (!failedFiles.isEmpty()) {
                uploadAdapter.setState(0);
                uploadAdapter.setNewData(failedFiles);
                showToast(getString(R.string.up_failed1) + " " + failedFiles.size() + " " + getString(R.string.up_failed2));
                submitTv.setText(getResources().getText(R.string.task_clickup));
                uploading = false;
            } else {
                ((PackageUploadPresenter) presenter).submitPackage(packageInfo);
            }
        }
    }

    @Override
    public void onError2(NetException netException) {
        // Only code 1601 is handled, and only then is the base handler called. Failed files are
        // shown again for retry; with none, a toast is shown and the screen closes.
        if (netException.getCode() == 1601) {
            super.onError2(netException);
            LogUtils.logError("失败" + failedFiles.size());
            if ( failedFiles.size() > 0) {
                uploading = false;
                LogUtils.logError("失败" + failedFiles.size());
                uploadAdapter.setState(0);
                uploadAdapter.setNewData(failedFiles);
                submitTv.setText(getResources().getText(R.string.task_clickup));
            } else {
                showToast(getString(R.string.up_part_over));
                finish();
            }
        }
    }

    private void showWifiDialog() {
        // On mobile data, the confirm button starts the upload and the other button does nothing.
        TextDialog textDialog = new TextDialog(this, getString(R.string.upload_wifi),
                getString(R.string.upload_yes),
                getString(R.string.upload_no));
        textDialog.setButtonListener(new TextDialog.TextButtonListener() {
            @Override
            public void onRightClick(View v) {
                showLoading2();
            }

            @Override
            public void onLeftClick(View v) {
            }
        });
        textDialog.show();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onBusEvent(EventBusBean event) {
        super.onBusEvent(event);
        // Event 4 carries the network state. A state of -1 cancels the upload and shows the tip
        // dialog; any other state dismisses that dialog if it is still visible.
        if (event.getEvent() == 4) {
            LogUtils.logError(event.getEvent() + "===" + event.getNetState());
            if (event.getNetState() == -1) {
                onConfirmed();
                networkDialog = new TextDialogFragment();
                networkDialog.setupTipDialog(getString(R.string.upload_network), this);
                networkDialog.setButtonListener(new DialogButtonListener() {
                    @Override
                    public void onRightClick(View v) {
                        networkDialog = null;
                    }

                    @Override
                    public void onLeftClick(View v) {
                        networkDialog = null;

                    }
                });
                // Any exception from showing the dialog is only logged.
                try {
                    networkDialog.show(getSupportFragmentManager(), "networkDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (networkDialog != null) {
                    if (networkDialog.isVisible()) {
                        networkDialog.dismiss();
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The upload is cancelled before the base teardown. Unregistering is wrapped because the
        // framework throws when the receiver is not registered.
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
