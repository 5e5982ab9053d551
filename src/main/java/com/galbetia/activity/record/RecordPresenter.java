/*
 * Runs one audio recording for a package item and judges its quality. startRecording configures
 * the shared IdealRecorder, registers recordListener and starts a millisecond countdown that
 * drives progress updates and the wait dialog. While recording, recordListener collects one peak
 * amplitude per data callback and can stop the recording early on clipping. When recording stops
 * and volume or segment checks are on, it hands the peaks to the view; checkRecordQuality splits
 * such a list into leading, middle and trailing parts on a worker thread to test for cut-off
 * speech and low volume. Failures are reported through reportBadRecord. recordDetail,
 * packageDetail, amplitudes and the single progressDialog are shared state, so startRecording must
 * run before the listener callbacks or checkRecordQuality read them.
 */
package com.galbetia.activity.record;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.RecordInfoBean;
import com.galbetia.bean.newbean.CutTimeResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

/**
 * 控制录音过程
 */
public class RecordPresenter extends BasePresenter<RecordCallback> {
    /**
     * One dialog instance shared by the listener callbacks, both timers and the quality check;
     * showWaitDialog creates it lazily, and whichever of those paths finishes first dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Callbacks for the recording started in startRecording; they read the recordDetail,
     * packageDetail and amplitudes that startRecording set.
     */
    private StatusListener recordListener = new StatusListener() {
        @Override
        public void onStartRecording() {
            view.onRecordStart();
        }

        @Override
        public void onRecordedAllData(byte[] bytes) {
            super.onRecordedAllData(bytes);
        }

        @Override
        public void onRecordDataOnWorkerThread(short[] rawData, int readSize) {
            super.onRecordDataOnWorkerThread(rawData, readSize);
        }

        @Override
        public void onRecordData(short[] rawData, int voiceValue) {
            //是否检查爆音
            //计算音量最大值;
            if (TextUtils.equals("2", packageDetail.getIs_sensitive()) && recordDetail != null && (recordDetail.getClient_clipping() == 1 || recordDetail.getClient_volume() == 1 || recordDetail.getClient_segment() == 1)) {
                // Runs only for items whose is_sensitive is "2" with at least one client check
                // enabled. tmpMax ends as the largest absolute sample of this buffer; Math.min
                // caps it at 32767, because Math.abs of -32768 as an int is 32768.
                int tmpMax = 0;
                for (int i = 0; i < rawData.length; i++) {
                    if (Math.abs(rawData[i]) >= tmpMax) {
                        tmpMax = Math.min(Math.abs(rawData[i]), Short.MAX_VALUE);
                    }
                }
                //是否校验切音、音量
                if (recordDetail.getClient_volume() == 1 || recordDetail.getClient_segment() == 1) {
                    // One peak per callback is appended, so the list grows with recording length
                    // in time order, and checkRecordQuality later slices it by position.
                    amplitudes.add(tmpMax);
                }
                if (recordDetail.getClient_clipping() == 1) {
                    //校验爆音
                    if (tmpMax < 32768) {
                        // Clipping fires when the peak exceeds the configured fraction of full
                        // scale; for example a clipping value of 0.95 gives a threshold of about
                        // 31129, so a buffer peaking at 31500 stops the recording.
                        if (tmpMax > 32767.0 * recordDetail.getClient_clipping_value()) {
                            if (packageDetail != null) {
                                // The bad take is reported to the server, the view is told, the
                                // dialog is closed and the recorder is asked to stop, all from
                                // inside this data callback.
                                reportBadRecord(packageDetail.getFile_id(), "截幅");
                            }
                            view.onClipped();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            stopRecording();
                        }
                    }
                }
            }
            // The view receives every non-empty buffer, whether or not the checks above ran.
            if (rawData != null && rawData.length > 0 && view != null) {
                view.onAudioData(rawData, voiceValue);
            }
        }

        @Override
        public void onRecordError(int errorCode, String errorMsg) {
            view.onRecordError(errorMsg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFileSaveSuccess(String wavPath) {
        }

        @Override
        public void onFileSaveFailed(String wavPath) {
            view.onRecordError(wavPath);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onStopRecording() {
            LogUtils.logError("录制完成回调");
            if (view != null)
                view.onRecordProgress(0);
            // Disposing the countdown container and setting it to null makes the next
            // startCountdown or startRecordTimer create a fresh CompositeDisposable.
            disposables2.dispose();
            disposables2=null;
            // The peak list goes to the view only when volume or segment checking is on for a
            // sensitive item; otherwise the view gets false and null.
            if (TextUtils.equals("2", packageDetail.getIs_sensitive()) && recordDetail != null && (recordDetail.getClient_volume() == 1 || recordDetail.getClient_segment() == 1)) {
                if (view != null)
                    view.onRecordFinished(true, amplitudes);
            } else {
                if (view != null)
                    view.onRecordFinished(false, null);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
    /**
     * Obtained from IdealRecorder.getInstance() in the constructor; stopRecording only asks it to
     * stop.
     */
    private IdealRecorder recorder;
    /**
     * Holds the countdown or timer observer; created on demand and disposed then nulled in
     * onStopRecording.
     */
    private CompositeDisposable disposables2;
    private IdealRecorder.RecordConfig recordConfig;
    /**
     * Peak amplitude per data callback for the current recording; replaced with a new empty list
     * on each startRecording.
     */
    private List<Integer> amplitudes;
    private RecordInfoBean.RecordDetail recordDetail;
    private PackageBean.PackageDetail packageDetail;


    public RecordPresenter(BaseCommonActivity activity, RecordCallback view) {
        super(activity, view);
        recorder = IdealRecorder.getInstance();
    }

    /**
     * 切音时间提示
     */
    public void loadCutTime(String packageId) {
        // The user id is sent as stored while the package id is encoded; the view shows the
        // returned time only when it is non-empty.
        String userId = PreferenceHelper.getInstance().getString("user_id");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("p_id", ParamUtils.encode(packageId));
        subscribe(apiService.reportLoseTime(params), new BaseObserver(view, 4) {
            @Override
            public void onSuccess(Object o) {
                onCutTime((CutTimeResult) o);
            }

            public void onCutTime(CutTimeResult cutTimeResult) {
                if (!TextUtils.isEmpty(cutTimeResult.getTime())) {
                    RecordPresenter.this.view.showCutTime(cutTimeResult.getTime());
                }
            }
        });
    }


    /**
     * 上传整个包
     */
    public void submitPackage(PackageBean.PackageInfo packageInfo) {
        // The TreeMap keeps the parameters sorted by key; every value except user_id goes through
        // ParamUtils.encode.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_id", PreferenceHelper.getInstance().getString("user_id"));
        params.put("p_id", ParamUtils.encode(packageInfo.getProject_id()));
        params.put("package_id", ParamUtils.encode(packageInfo.getPackage_id()));
        params.put("type", ParamUtils.encode(packageInfo.getType()));
        params.put("dir_name", ParamUtils.encode(packageInfo.getDir_name()));

        subscribe(apiService.checkAudioDataFinish(params), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object o) {
                RecordPresenter.this.view.onPackageSubmitted();
            }

            @Override
            public void handleNetError(NetException netException) {
                super.handleNetError(netException);
            }
        });
    }

    /**
     * 获取文件夹中已经存在的录音
     */
    public List<String> matchRecordFiles(String fileDirPath, List<PackageBean.PackageDetail> fileList) {
        // Names come back in the order of fileList, and each entry adds at most one name because
        // of the break; an entry without a matching local .wav adds nothing.
        List<String> filePathList = new ArrayList<>();
        List<String> existFileList = StorageUtils.listFilesWithSuffix(fileDirPath, ".wav");
        for (PackageBean.PackageDetail packageDetail : fileList) {
            for (String existFile : existFileList) {
                if (TextUtils.equals(packageDetail.getFile_name() + ".wav", existFile)) {
                    filePathList.add(existFile);
                    break;
                }
            }
        }
        return filePathList;
    }

    public List<String> listWavFiles(String fileDirPath) {
        return StorageUtils.listFilesWithSuffix(fileDirPath, ".wav");
    }

    /**
     * 将PackageDetail与fileList比较，相同的wavFileName为已录
     */
    public List<PackageBean.PackageDetail> markRecorded(List<String> fileList, List<PackageBean.PackageDetail> packageDetailList) {
        // Only entries whose stat is "0" are flagged. The list is changed in place and the same
        // reference returned, untouched when either argument is null.
        if (fileList != null && packageDetailList != null) {
            for (PackageBean.PackageDetail packageDetail : packageDetailList) {
                if (TextUtils.equals("0", packageDetail.getStat())) {
                    for (String fileName : fileList) {
                        if (TextUtils.equals(fileName, packageDetail.getFile_name() + ".wav")) {
                            packageDetail.setRecord(true);
                        }
                    }
                }
            }
        }
        return packageDetailList;
    }

    /**
     * 开始录音
     */
    public void startRecording(RecordInfoBean.RecordDetail recordDetail, String fileDirPath, int existCount, PackageBean.PackageDetail packageDetail, PackageBean.PackageInfo packageInfo) {
        LogUtils.logToFile("录音", packageDetail.getFile_id() + "_" + packageInfo.getPackage_id());
        this.recordDetail = recordDetail;
        this.packageDetail = packageDetail;
        amplitudes = new ArrayList<>();
        // Times are parsed from strings, so a non-numeric max_time or later_time throws
        // NumberFormatException. max_time is in seconds and becomes milliseconds, while later_time
        // is added without scaling; e.g. max_time "5" and later_time "800" give beforeTime 5000
        // and maxTime 5800.
        int beforeTime = Integer.valueOf(packageDetail.getMax_time()) * 1000;
        int maxTime = Integer.valueOf(beforeTime) + Integer.valueOf(packageInfo.getLater_time());
        recordConfig = new IdealRecorder.RecordConfig(
                MediaRecorder.AudioSource.MIC,
                existCount,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        // buildWavPath creates the directory when it is missing, so the recorder gets a path under
        // an existing parent whenever mkdirs succeeds.
        String wavPath = buildWavPath(fileDirPath, packageDetail.getFile_name());
        recorder.setRecordFilePath(wavPath);
        recorder
                .setRecordConfig(recordConfig)
                .setMaxRecordTime(maxTime)
                .setVolumeInterval(500);

        recorder.setStatusListener(recordListener);
        recorder.start();
        // The countdown runs maxTime one-millisecond ticks. At min_time*1000 the view is told the
        // minimum is reached, at before_time the dialog is dismissed, and at beforeTime it is
        // shown again.
        startCountdown(maxTime, beforeTime, Integer.valueOf(packageDetail.getMin_time()) * 1000,Integer.valueOf(packageInfo.getBefore_time()));
        // The wait dialog appears right away and stays until the countdown reaches before_time.
        showWaitDialog();
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * 获取未录的语音个数
     */
    public int countUnrecorded(List<String> fileList, List<PackageBean.PackageDetail> packageDetailList) {
        // Each local .wav is counted once if some entry has the same name plus .wav and a stat
        // other than "1"; files matching no entry are not counted.
        int count = 0;
        for (String localWavFileName : fileList) {
            for (PackageBean.PackageDetail packageDetail : packageDetailList) {
                if (TextUtils.equals(localWavFileName, packageDetail.getFile_name() + ".wav") &&
                        !TextUtils.equals("1", packageDetail.getStat())) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * 读取录音信息
     */
    public void loadDurationInfo(PackageBean.PackageDetail packageDetail, String inputPath, int channel) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(inputPath);
            MediaFormat mf = mediaExtractor.getTrackFormat(0);
            LogUtils.logInfo("音频信息----" + mf);
            // durationUs is divided by one million and truncated to whole seconds, then capped at
            // max_time; e.g. 7.9 s becomes 7, and with max_time 5 it becomes 5.
            int duration = (int) (mf.getLong("durationUs") / 1000000);
            int maxtime = Integer.valueOf(packageDetail.getMax_time());
            duration = duration > maxtime ? maxtime : duration;
            view.showDuration(duration);

        } catch (Exception e) {
            e.printStackTrace();
            //由文件大小（byte，去掉44字节的wav文件头）估算时长
            float duration = (float) ((StorageUtils.getFileSizeByChannel(inputPath) - 44) * 8.0 / (Integer.valueOf(channel) * 16));
            view.showDuration((int) duration);
        } finally {
            // The extractor is released on both the success and the fallback path.
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
        }
    }

    /**
     * 构建wav文件绝对路径，若文件夹不存在则先生成文件夹
     */
    public String buildWavPath(String fileDirPath, String file_name) {
        // The absolute path is returned whether or not the directory could be created.
        File wavFileParent = new File(fileDirPath);
        if (!wavFileParent.exists()) {
            wavFileParent.mkdirs();
        }
        File wavFile = new File(wavFileParent, file_name + ".wav");
        LogUtils.logError(wavFile.getAbsolutePath());
        return wavFile.getAbsolutePath();
    }

    /**
     * 开始录音倒计时
     *
     * @param totalTime 总时长
     */
    public void startCountdown(int totalTime, final int showDialog, final int hideTime,final int hiddenSet) {
        // showDialog, hideTime and hiddenSet are tick counts in milliseconds compared with each
        // tick; a value that is never reached within totalTime never triggers its action.
        DisposableObserver<Long> disposableSubscriber = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            public void onTick(Long tick) {
                // tick is a Long and hideTime an int, so == unboxes and compares the numbers.
                if (tick == hideTime) {
                    view.onCountdownFinished();
                }
                if (tick == hiddenSet) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (tick == showDialog) {
                    showWaitDialog();
                }
                if (view != null && tick != null) {
                    view.onRecordProgress(tick.intValue());
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // Once all totalTime ticks have been delivered, the dialog is closed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        // Created on demand because onStopRecording disposes and nulls the previous container.
        if (disposables2 == null) {
            disposables2 = new CompositeDisposable();
        }
        disposables2.add(disposableSubscriber);
        // interval(0, 1 ms) emits 0, 1, 2 and so on, and take(totalTime) ends after totalTime
        // values, so ticks run from 0 to totalTime-1 and are delivered on the main thread through
        // observeOn.
        Observable.interval(0L, 1L, TimeUnit.MILLISECONDS)
                .take(totalTime)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSubscriber);
    }

    /**
     * Like startCountdown but without progress: the dialog shows at once, and after totalTime
     * one-millisecond ticks it is dismissed and the recorder stopped.
     */
    public void startRecordTimer(int totalTime) {
        showWaitDialog();
        DisposableObserver<Long> disposableSubscriber = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            public void onTick(Long tick) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                stopRecording();
            }
        };
        if (disposables2 == null) {
            disposables2 = new CompositeDisposable();
        }
        disposables2.add(disposableSubscriber);
        Observable.interval(0L, 1L, TimeUnit.MILLISECONDS)
                .take(totalTime)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSubscriber);
    }


    /**
     * 检查录音质量
     */
    public void checkRecordQuality(final List<Integer> amplitudesAll, final PackageBean.PackageInfo info) {
        // An empty peak list fails at once, without starting the worker-thread check.
        if (amplitudesAll.isEmpty()) {
            activity.showToast("录音异常");
            view.onQualityFailed();
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                List<Integer> amplitudesBegin = new ArrayList<>();
                List<Integer> amplitudesEnd = new ArrayList<>();
                List<Integer> amplitudesMiddle = new ArrayList<>();
                int averageBegin = 0;
                int averageEnd = 0;
                // before_time and later_time divided by 100 give how many leading and trailing
                // peaks form the quiet parts; e.g. 1000 and 500 give 10 and 5.
                int startTime = Integer.valueOf(info.getBefore_time()) / 100;
                int endTime = Integer.valueOf(info.getLater_time()) / 100;
                // Lists no longer than both quiet parts together pass with 0. For 50 peaks with 10
                // and 5, begin holds indexes 0-9, end 45-49 and middle 11-43, so indexes 10 and 44
                // belong to no part.
                if (amplitudesAll.size() > startTime + endTime) {
                    if (startTime > 0) {
                        amplitudesBegin.addAll(amplitudesAll.subList(0, startTime));
                    }
                    if (endTime > 0) {
                        amplitudesEnd.addAll(amplitudesAll.subList(amplitudesAll.size() - endTime, amplitudesAll.size()));
                    }
                    if (amplitudesAll.size() > startTime + endTime + 1) {
                        amplitudesMiddle.addAll(amplitudesAll.subList(startTime + 1, amplitudesAll.size() - endTime - 1));
                    }
                    //是否校验切音
                    if (recordDetail.getClient_segment() == 1) {
                        if (amplitudesBegin.size() > 0) {
                            averageBegin = averageAmplitude(amplitudesBegin);
                            LogUtils.logError("前静音段平均值==" + averageBegin + "==");
                            if (((double) averageBegin / Short.MAX_VALUE) > ((double) recordDetail.getClient_segment_value() / 100)) {
                                //切音大于后台设定值，报切音提示
                                emitter.onNext(1);
                                emitter.onComplete();
                                return;
                            }
                        }
                        // Reached only if the leading part passed; a failing trailing part emits
                        // 2.
                        if (amplitudesEnd.size() > 0) {
                            averageEnd = averageAmplitude(amplitudesEnd);
                            LogUtils.logError("后静音段平均值==" + averageEnd + "==");
                            if (((double) averageEnd / Short.MAX_VALUE) > ((double) recordDetail.getClient_segment_value() / 100)) {
                                //切音大于后台设定值，报切音提示
                                emitter.onNext(2);
                                emitter.onComplete();
                                return;
                            }
                        }
                    }
                    //是否校验音量
                    if (recordDetail.getClient_volume() == 1) {
                        // The baseline is the mean of whichever quiet parts were computed, using
                        // int division when both exist, e.g. 300 and 501 give 400; with the
                        // segment check off both stay 0 and so does the baseline.
                        double average = 0;
                        if (averageBegin == 0) {
                            average = averageEnd;
                        } else if (averageEnd == 0) {
                            average = averageBegin;
                        } else {
                            average = (averageEnd + averageBegin) / 2;
                        }
                        LogUtils.logError(average + "====average");
                        int max = 0;
                        for (Integer amplitude : amplitudesMiddle) {
                            max = max < amplitude ? amplitude : max;
                        }
                        LogUtils.logError("录音段取值" + max);
                        // Two volume failures both emit 3: the loudest middle peak is below the
                        // baseline, or it is below client_volume_value percent of 32767; e.g.
                        // value 20 needs a peak of at least 6554.
                        if (max < average) {
                            //音量低于静音段，报音量低提示
                            emitter.onNext(3);
                            emitter.onComplete();
                            return;
                        }
                        if (((double) max / Short.MAX_VALUE) < ((double) recordDetail.getClient_volume_value() / 100)) {
                            //音量低于后台设定值，报音量低提示
                            emitter.onNext(3);
                            emitter.onComplete();
                            return;
                        }
                    }
                    // All enabled checks passed, so 0 is emitted.
                    emitter.onNext(0);
                    emitter.onComplete();
                } else {
                    emitter.onNext(0);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        handleCheckResult(integer);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription goes into the base presenter's disposables, not
                        // disposables2, so onStopRecording does not cancel it.
                        disposables.add(d);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        view.onQualityFailed();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleCheckResult(Integer result) {
                        // 1 and 2 are cut-off failures and 3 is low volume, while any other value,
                        // here only 0, counts as passed.
                        switch (result) {
                            case 1:
                            case 2:
                                //前后静音检查未通过
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                activity.showToast(activity.getString(R.string.begin_and_end_quiet));
                                view.onQualityFailed();
                                if (packageDetail != null) {
                                    reportBadRecord(packageDetail.getFile_id(), "切音");
                                }
                                break;
                            case 3:
                                //音量检查未通过
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                activity.showToast(activity.getString(R.string.voice_too_low));
                                if (packageDetail != null) {
                                    reportBadRecord(packageDetail.getFile_id(), "音量");
                                }
                                view.onQualityFailed();
                                break;
                            default:
                                //检查通过
                                view.onQualityPassed();
                                break;
                        }
                    }
                });
    }

    /**
     * 获取平均值
     */
    private int averageAmplitude(List<Integer> values) {
        // Integer sum and division truncate the mean; callers in this class pass only non-empty
        // lists.
        int sum = 0;
        for (Integer value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    public void showWaitDialog() {
        LogUtils.logError("弹窗1111");
        // The dialog is created once, reused and not cancellable. Dismissing before showing means
        // each call displays it afresh, even if it was already visible.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.record_quiet));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.dismiss();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 计算录音完成度
     */
    public int countDistinctFiles(List<PackageBean.PackageDetail> packageDetailList, List<String> fileList) {
        // Returns the size of the union of names of entries with stat "1" (with .wav appended) and
        // local file names; e.g. done entries a and b plus local files b.wav and c.wav give 3.
        int num = 0;
        if (packageDetailList == null || fileList == null) {
            return num;
        }
        Map<String, Integer> distinctFileMap = new HashMap<>();
        if (packageDetailList != null) {
            for (PackageBean.PackageDetail packageDetail : packageDetailList) {
                if (packageDetail != null && TextUtils.equals(packageDetail.getStat(), "1")) {
                    distinctFileMap.put(packageDetail.getFile_name() + ".wav", 1);
                }
            }
        }
        if (fileList != null) {
            for (String fileName : fileList) {
                distinctFileMap.put(fileName, 1);
            }
        }
        num = distinctFileMap.size();
        return num;
    }

    /**
     * 构建时间说明语句
     */
    public SpannableStringBuilder buildTimeHint(PackageBean.PackageDetail packageDetail) {
        SpannableStringBuilder ssb;
        StringBuffer hintBuffer = new StringBuffer();
        hintBuffer
                .append(activity.getString(R.string.min_time_hint))
                .append(packageDetail.getMin_time())
                .append("")
                .append(activity.getString(R.string.time_second_s))
                .append(activity.getString(R.string.max_time_hint))
                .append(packageDetail.getMax_time())
                .append("")
                .append(activity.getString(R.string.time_second_s));
        try {
            // comma is the index of the full-width comma, and minTime and maxTime are fixed
            // character offsets chosen by language. Text before minTime and the maxTime characters
            // after the comma are white, the rest red. If the comma is absent or an offset falls
            // outside the text, setSpan throws and the catch returns the text uncoloured.
            int comma = hintBuffer.indexOf("，");
            int maxTime;
            int minTime;
            Locale locale = PreferenceUtils.getLanguage(activity);
            if (locale != null && locale.toString().equals("en")) {
                maxTime = 22;
                minTime = 22;
            } else {
                minTime = 8;
                maxTime = 5;
            }
            ssb = new SpannableStringBuilder(hintBuffer.toString());
            int whiteColor = Color.parseColor("#ffffff");
            int redColor = Color.parseColor("#EA483F");
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(whiteColor);
            ForegroundColorSpan fcs2 = new ForegroundColorSpan(whiteColor);
            ForegroundColorSpan red1 = new ForegroundColorSpan(redColor);
            ForegroundColorSpan red2 = new ForegroundColorSpan(redColor);
            ssb.setSpan(fcs1, 0, minTime, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(red1, minTime, comma, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(fcs2, comma + 1, comma + maxTime + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(red2, comma + maxTime + 1, hintBuffer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            ssb = new SpannableStringBuilder(hintBuffer.toString());
        }
        return ssb;
    }

    /**
     * 封装坏录音上报
     */
    public void reportBadRecord(String fileId, String type) {
        // The reason text is encoded like the file id; the server's response is not used.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("file_id", ParamUtils.encode(fileId));
        params.put("reason", ParamUtils.encode(type));
        subscribe(apiService.getAppReason(params), new BaseObserver<Object>(view, 4) {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void handleNetError(NetException netException) {
                super.handleNetError(netException);
            }
        });
    }
}
