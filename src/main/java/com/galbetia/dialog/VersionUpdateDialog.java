/*
 * Offers an app update, downloads the new APK while showing progress in the dialog and in a system
 * notification, and opens the package installer when progress reaches 100. The caller must call
 * setVersionInfo before the dialog is first shown, since onCreate reads its text from it. Tapping
 * update calls showNotification, switches the dialog to its progress view and starts
 * DowLoadService. The listener's onProgress updates the notification and, on the main thread, the
 * views, while onFail restores the original buttons.
 */
package com.galbetia.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbetia.R;
import com.galbetia.bean.newbean.VersionInfoResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.utils.download.DowLoadService;
import com.galbetia.utils.download.DownloadProgressListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 版本更新弹窗
 */
public class VersionUpdateDialog extends Dialog {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progress_hint)
    TextView progressHint;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    private BaseCommonActivity activity;
    /**
     * Set in showNotification from whichever builder matches the API level; onProgress builds
     * fresh notifications rather than reusing this one.
     */
    Notification notification = null;
    private VersionInfoResult versionInfo;
    private DownloadCancelListener callback;
    private NotificationManager notificationManager;
    /**
     * showNotification sets only one of these two builders: notificationBuilder on Android O and
     * later, compatBuilder before that. onProgress updates whichever one is non-null.
     */
    private Notification.Builder notificationBuilder;
    private NotificationCompat.Builder compatBuilder;

    public VersionUpdateDialog(@NonNull BaseCommonActivity context, String reqUrl, DownloadCancelListener callback) {
        super(context, R.style.dialogstyle);
        activity = context;
        this.callback = callback;
    }

    public void setVersionInfo(VersionInfoResult versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        // The dialog cannot be cancelled, so the back key does not close it. With outside touches
        // also ignored, the buttons and the download outcome are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The message is the ver_getNew string followed directly by the release notes, with no
        // separator added.
        tvContent.setText(activity.getString(R.string.ver_getNew) + versionInfo.getContent());
    }


    private void showNotification() {
        String packageName = activity.getPackageName();
        notificationManager = (NotificationManager) activity.getSystemService(activity.getApplicationContext().NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel. One is created with the package name as
        // its id and low importance, which shows it without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(packageName, activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new Notification.Builder(activity, packageName)
                    .setChannelId(packageName)
                    .setContentTitle(activity.getString(R.string.app_name))
                    .setContentText(activity.getString(R.string.is_downing))
                    .setSmallIcon(R.mipmap.icon);
            notification = notificationBuilder.build();
        } else {
            // Before O the compat builder is used; setOngoing keeps the user from swiping the
            // notification away while the download runs.
            compatBuilder = new NotificationCompat.Builder(activity, packageName)
                    .setContentTitle(activity.getString(R.string.app_name))
                    .setContentText(activity.getString(R.string.is_downing))
                    .setSmallIcon(R.mipmap.icon)
                    .setOngoing(true)
                    .setChannelId(packageName);
            notification = compatBuilder.build();
        }
        // The same id, 111123, is used for every later notify and cancel, so each update replaces
        // this notification instead of adding another.
        notificationManager.notify(111123, notification);
    }

    /**
     * 监听版本更新弹框的点击事件
     */
    @OnClick({R.id.tv_cancle, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                // With a callback set, the dialog is not dismissed here; closing it is left to the
                // callback.
                if (callback != null) {
                    callback.onCancel();
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_update:
                showNotification();
                // The progress views replace the buttons and the divider; onFail undoes each of
                // these changes.
                tvUpdate.setEnabled(false);
                tvContent.setText(activity.getString(R.string.is_downing));
                progressBar.setVisibility(View.VISIBLE);
                progressHint.setVisibility(View.VISIBLE);
                tvCancle.setVisibility(View.GONE);
                tvUpdate.setVisibility(View.GONE);
                line.setVisibility(View.GONE);

                String url = versionInfo.getUrl();
                // The APK goes to the app's external files "apk" folder under a fixed name, so
                // each download overwrites the last one. The same path is later handed to the
                // installer.
                String apkFile = activity.getExternalFilesDir("apk") + "/magic.apk";
                //开启下载服务
                DowLoadService.startDownload(activity, url, apkFile, new DownloadProgressListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onProgress(final int totalProcess) {
                        // Notification progress uses a maximum of 100; for totalProcess 42 the
                        // content info reads "42%" and the bar shows 42 of 100.
                        if (compatBuilder != null) {
                            compatBuilder
                                    .setContentInfo(String.valueOf(totalProcess) + "%")
                                    .setProgress(100, totalProcess, false);
                            notificationManager.notify(111123, compatBuilder.build());
                        } else if (notificationBuilder != null) {
                            notificationBuilder
                                    .setContentInfo(String.valueOf(totalProcess) + "%")
                                    .setProgress(100, totalProcess, false);
                            notificationManager.notify(111123, notificationBuilder.build());
                        }

                        // Emits the value on an io thread and observes it on the main thread. The
                        // view updates below then run on the UI thread whatever thread calls
                        // onProgress.
                        Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<Integer> e) {
                                e.onNext(totalProcess);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Integer>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Integer mDownloadProcess) {
                                        // Uses the captured totalProcess rather than the emitted
                                        // value; both hold the same number. For 42 the hint reads
                                        // "42/100".
                                        progressBar.setProgress(totalProcess);
                                        progressHint.setText(totalProcess + "/100");
                                        // Completion is detected here, since onFinish is empty.
                                        // Any value of 100 or more cancels the notification,
                                        // closes the dialog and opens the installer.
                                        if (totalProcess >= 100) {
                                            notificationManager.cancel(111123);
                                            File file = new File(apkFile);
                                            dismiss();
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                            } else {//说明是7.0以下
                                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                            }
                                            activity.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        // An error in this chain ends the whole update flow: the
                                        // dialog closes, a failure toast shows and the host
                                        // activity finishes.
                                        dismiss();
                                        activity.showToast("下载失败");
                                        activity.finish();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }

                    @Override
                    public void onFinish(String urlPath) {

                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onFail() {
                        // The emitted number is ignored; the Observable only moves the reset onto
                        // the main thread.
                        Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                                e.onNext(2);
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer progress) throws Exception {
                                        // Restores the state before the download: the notification
                                        // is removed, progress is hidden and zeroed, and the
                                        // buttons and divider are shown with update re-enabled so
                                        // the user can retry. The text is the bare release notes,
                                        // without the ver_getNew prefix that initViews adds.
                                        VersionUpdateDialog.this.notificationManager.cancel(111123);
                                        progressBar.setVisibility(View.GONE);
                                        progressHint.setVisibility(View.GONE);
                                        line.setVisibility(View.VISIBLE);
                                        progressBar.setProgress(0);
                                        progressHint.setText("0/100");
                                        tvContent.setText(VersionUpdateDialog.this.versionInfo.getContent());
                                        tvCancle.setVisibility(View.VISIBLE);
                                        tvUpdate.setVisibility(View.VISIBLE);
                                        tvUpdate.setEnabled(true);
                                    }
                                });

                    }
                });
                break;
        }
    }

    /**
     * Lets the caller take over the cancel button; when none is given, cancel only dismisses.
     */
    public interface DownloadCancelListener {
        void onCancel();
    }
}
