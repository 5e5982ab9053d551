/*
 * Drives a recording screen that walks through the items of one package, records a WAV take per
 * item into a folder named after the package, plays takes back and tracks how many are done. The
 * package is decoded from MMKV under the fileName extra, and it is written back there when a take
 * is accepted in auto-upload mode or when an item's sensitivity is toggled. Button taps go to
 * RecordPresenter, which reports start, audio data, progress, errors and quality results through
 * the RecordCallback methods. The recording and playing flags gate navigation, and recordValid
 * decides whether a finished take is kept or deleted. EventBus events 6 to 8 reload the package,
 * warn, or end the session.
 */
package com.galbetia.activity.record;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.util.ActivityLauncher;
import com.magic.common.util.AppContext;
import com.magic.common.util.DensityUtils;
import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.util.TextStyleUtils;
import com.magic.common.widget.NoTouchSeekBar;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.AutoUploadListActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.RecordInfoBean;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.HintUploadDialog;
import com.galbetia.dialog.RecordAcHintDialog;
import com.galbetia.dialog.RecordDescOprateDialog;
import com.galbetia.dialog.RecordInfoDialogActivity;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.service.AutoUploadService;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.ServiceUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.TextDialog;
import com.galbetia.utils.phone.PhoneCallListener;
import com.galbetia.widget.util.ClickThrottle;
import com.galbetia.widget.audioview.AudioPlayer;
import com.galbetia.widget.audioview.BaseAudioSurfaceView;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own PermissionCallback and as the RecordCallback handed to RecordPresenter in
 * initSensors, so recording results and permission answers both land in methods of this class.
 */
public class RecordingActivity extends BaseCommonActivity implements PermissionUtil.PermissionCallback, RecordCallback {

    private String uniqueCode;//唯一识别码
    /**
     * recording is set in onRecordStart and cleared on error or finish; playing is set in
     * startPlayback and cleared in stopPlayback. While either is true the title-bar button does
     * nothing, and onStop, a ringing phone or event 8 stops the running action.
     */
    private boolean recording = false, playing = false;
    /**
     * Parsed from the jsonInfo extra in initEvents; it stays null when that extra is empty, which
     * keeps the clip lines hidden, skips the description dialog and makes the post-recording toast
     * fall back to record_Click.
     */
    private RecordInfoBean.RecordDetail recordInfo;
    /**
     * Decoded from MMKV under fileName and replaced wholesale on event 6, so references held into
     * its detail list can go stale.
     */
    private PackageBean.PackageInfo packageInfo;
    private int currentIndex;//记录当前哪条录音
    /**
     * Assigned from the detail list at currentIndex whenever the index moves; after event 6 it may
     * belong to the previous packageInfo object, which is why auto-upload writes are mirrored into
     * the list by file name.
     */
    private PackageBean.PackageDetail currentDetail;//记录当前录音对象
    /**
     * Folder under the app's external files "record" directory named after fileName and ending
     * with a slash; each item's take is this path plus its file_name plus ".wav".
     */
    private String recordDir;
    private long startTimeMillis;//开始录音的开始时间
    /**
     * Created lazily by startTimer and disposed and set to null by stopPlayback, so a playback's
     * elapsed-time counter ends with it.
     */
    private CompositeDisposable timerDisposable;// 录音计时的定时器
    /**
     * Raw number of WAV file names last listed in recordDir; the on-screen count and progress bar
     * use countDistinctFiles instead.
     */
    private int recordedCount;
    private int totalCount;
    private int waveSampleCount = 50;
    /**
     * Sum of the positive arg1 values from playback progress messages; stopPlayback resets it to
     * zero.
     */
    private int playedSamples;
    private RecordDescOprateDialog descDialog;
    private boolean recordValid = true;//为false时，录音结束后按异常结束处理
    /**
     * Read by setControlsEnabled and showRecordedState, which keep both again buttons disabled
     * while it is true.
     */
    private boolean isLastDetail;//自动上传模式下已停在最后一条，禁用再录一条
    /**
     * Default MMKV instance; the package JSON stored under the fileName key is what event 6
     * reloads and what onPackageSubmitted removes.
     */
    private MMKV mmkv;
    /**
     * Used as the MMKV key, the name of the recordings subfolder, the cache file deleted after
     * submission and the fileDir extra for the upload service and list screen.
     */
    private String fileName;//文件名称
    private String recordInfoJson;//录音参数
    private String stat;//录音状态
    private Locale locale;
    /**
     * With 50, the upload prompt appears when countUnrecorded returns 50, 100, 150 and so on, and
     * never for 0.
     */
    private int uploadBatchSize = 50;//非自动上传模式下，每录满该数目提示上传
    /**
     * Only one TextDialog is kept; every place that shows a new one first dismisses the old one if
     * it is still showing.
     */
    private TextDialog confirmDialog;
    /**
     * Last registered call-state listener, kept so it can be unregistered before the next take and
     * in onDestroy.
     */
    private PhoneCallListener phoneCallListener;
    /**
     * Only the string "1" turns on auto-upload behaviour: starting AutoUploadService, persisting
     * each accepted take and posting its file name, and locking the last item.
     */
    private String autoUploadFlag;
    // 动画执行期间为false，禁止再次切换
    boolean canToggleHint = true;
    // 敏感提示是否已滑出
    boolean hintShown = false;
    @BindView(R.id.record_imgList)
    ImageView recordImgList;
    @BindView(R.id.record_img)
    ImageView recordImg;
    @BindView(R.id.record_before_img)
    ImageView recordBeforeImg;
    @BindView(R.id.record_next_img)
    ImageView recordNextImg;
    @BindView(R.id.record_cur_ing_tv)
    TextView recordCurIngTv;
    @BindView(R.id.record_cur_all_tv)
    TextView recordCurAllTv;
    @BindView(R.id.wave_view)
    BaseAudioSurfaceView waveView;
    @BindView(R.id.record_imgPlay)
    ImageView recordImgPlay;
    @BindView(R.id.record_state_tv)
    TextView recordStateTv;
    @BindView(R.id.record_content_tv)
    TextView recordContentTv;
    @BindView(R.id.cur_time_tv)
    TextView curTimeTv;
    @BindView(R.id.all_time_tv)
    TextView allTimeTv;
    @BindView(R.id.flower_content_tv)
    TextView flowerContentTv;
    @BindView(R.id.clip_line_group)
    Group clipLineGroup;
    @BindView(R.id.top_line)
    View topLine;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.flower_content_con)
    ConstraintLayout flowerContentCon;
    @BindView(R.id.play_btn)
    StateButton playBtn;
    @BindView(R.id.record_next_btn)
    StateButton recordNextBtn;
    @BindView(R.id.before_btn)
    StateButton beforeBtn;
    @BindView(R.id.record_list_btn)
    StateButton recordListBtn;
    @BindView(R.id.again_btn)
    StateButton againBtn;
    @BindView(R.id.again_img)
    ImageView againImg;
    @BindView(R.id.record_hint_con)
    ConstraintLayout recordHintCon;
    @BindView(R.id.record_hint_tv)
    TextView recordHintTv;
    @BindView(R.id.sensitive_con)
    ConstraintLayout sensitiveCon;
    @BindView(R.id.sensitive_tv)
    TextView sensitiveTv;
    @BindView(R.id.sensitive_img)
    ImageView sensitiveImg;
    @BindView(R.id.record_numProgress)
    NoTouchSeekBar recordNumProgress;
    @BindView(R.id.root_view)
    ConstraintLayout rootView;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from initSensors, so a subclass overriding that method supplies a
        // different RecordPresenter.
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected RecordPresenter initSensors() {
        return new RecordPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recording;
    }

    @Override
    protected void initView() {
        // finish() does not return from this method, so initEvents checks packageInfo for null
        // again before using it.
        mmkv = MMKV.defaultMMKV();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("fileName");
            recordInfoJson = bundle.getString("jsonInfo");
            stat = bundle.getString("stat");
            autoUploadFlag = bundle.getString("isAutoUpload");
        }
        packageInfo = GsonUtils.fromJson(mmkv.decodeString(fileName), PackageBean.PackageInfo.class);
        if (packageInfo == null) {
            showToast("参数错误");
            finish();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void initData(Bundle bundle) {
        // ImmersionBar treats top_view as the title bar and tints the status bar with the same
        // colour the title bar gets below.
        ImmersionBar.with(this).titleBar(R.id.top_view).statusBarColor("#282f4d").init();
        titleBar.getBackImg().setImageResource(R.drawable.title_back);
        titleBar.setRightImg(R.mipmap.icon_upload_white);
        titleBar.setColor("#282f4d");
        //设置提示内容可滚动
        recordHintTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Clearing padding and thumb offset lets the read-only progress bar span its full width;
        // its max and progress are set in updateProgress.
        recordNumProgress.setPadding(0, 0, 0, 0);
        recordNumProgress.setThumbOffset(0);
        titleBar.getTitleRightCon().setOnClickListener(this);
        // Stays true for the lifetime of this screen and is cleared again in onDestroy.
        MyApplication.debugMode = true;
    }

    @Override
    protected void initEvents() {
        // initView may already have called finish() for a missing package, so setup stops here in
        // that case.
        if (packageInfo == null) {
            return;
        }
        //标志当前分组数据是否已全部提交到服务器
        boolean recordComplate = true;
        // The flag stays true only if every detail's stat is "1"; an empty list also leaves it
        // true, so submitPackage is called before the empty-list check below finishes the screen.
        for (PackageBean.PackageDetail detail : packageInfo.getPackage_detail()) {
            if (!TextUtils.equals("1", detail.getStat())) {
                recordComplate = false;
                break;
            }
        }
        //全部条目均已提交时，提交分组
        if (recordComplate) {
            ((RecordPresenter) presenter).submitPackage(packageInfo);
        }
        // The service learns which package to handle through the fileDir extra, which carries
        // fileName.
        if ("1".equals(autoUploadFlag)) {
            Bundle bundle = new Bundle();
            bundle.putString("fileDir", fileName);
            ServiceUtils.startServiceWithExtras(AutoUploadService.class, bundle);
        }
        uniqueCode = ParamUtils.encode(PreferenceUtils.getImei(AppContext.getContext()));
        if (!TextUtils.isEmpty(recordInfoJson)) {
            // Only the data part of the record settings is kept; its client clipping, volume and
            // segment switches drive the clip lines and the post-recording toast.
            recordInfo = GsonUtils.fromJson(recordInfoJson, RecordInfoBean.class).getData();
            updateClipLine();
        }
        if (packageInfo != null) {
            // Only a stat extra of "7" triggers loadCutTime; any other value, or a missing extra,
            // skips it.
            if (TextUtils.equals("7", stat)) {
                ((RecordPresenter) presenter).loadCutTime(packageInfo.getProject_id());
            }
        }
        recordDir = getExternalFilesDir("record") + "/" + fileName + "/";
        //检查写设备的权限
        checkStoragePermission();
        // Missing or empty detail lists end the screen here, before any file matching, so later
        // code can take the first and last elements of the list.
        if (packageInfo == null || packageInfo.getPackage_detail() == null || packageInfo.getPackage_detail().isEmpty()) {
            showToast("参数错误");
            finish();
            return;
        }
        // The presenter pairs the WAV files in recordDir with the detail list; the resulting names
        // drive both the progress counters and the choice of the first item to show.
        List<String> files = ((RecordPresenter) presenter).matchRecordFiles(recordDir, packageInfo.getPackage_detail());
        updateProgress(files);
        selectCurrentDetail(files);
    }

    /**
     * 匹配列表数据与录音文件，选出下一条需要录音的条目，全部录完时取最后一条
     */
    private void selectCurrentDetail(List<String> files) {
        if (this.packageInfo == null) {
            return;
        }
        // The list returned by markRecorded replaces the package's own before the scan, so the
        // isRecord() checks below read what it set.
        List<PackageBean.PackageDetail> list = ((RecordPresenter) presenter).markRecorded(files, this.packageInfo.getPackage_detail());
        this.packageInfo.setPackage_detail(list);
        for (int i = 0; i < this.packageInfo.getPackage_detail().size(); i++) {
            PackageBean.PackageDetail detail = this.packageInfo.getPackage_detail().get(i);
            // Picks the first item with stat "0" that has no recording; for stats "1", "0", "0"
            // with the second already recorded, index 2 is chosen. currentDetail starts as null,
            // which the check after the loop relies on.
            if ("0".equals(detail.getStat()) && !detail.isRecord()) {
                this.currentDetail = detail;
                this.currentIndex = i;
                break;
            }
        }
        // Nothing is left to record, so the last item is shown; in auto-upload mode isLastDetail
        // also locks the previous and again buttons so no finished take can be redone.
        if (this.currentDetail == null) {
            // 全部录音文件录音完毕，取出最后一项展示
            this.currentIndex = this.packageInfo.getPackage_detail().size() - 1;
            this.currentDetail = this.packageInfo.getPackage_detail().get(currentIndex);
            if (TextUtils.equals("1", autoUploadFlag)) {
                this.isLastDetail = true;
                beforeBtn.setEnabled(false);
                recordBeforeImg.setEnabled(false);
                againImg.setEnabled(false);
                againBtn.setEnabled(false);
            }
        }
        showDetail(this.currentDetail);
    }

    public void showDetail(PackageBean.PackageDetail detail) {
        String fileContent = detail.getFile_content();
        //处理显示转义字符，如\n
        fileContent = fileContent.replace("\\n", "\n");
        // The text is set while invisible so its line count can be measured in the posted runnable
        // below before choosing between the inline view and the floating panel.
        recordContentTv.setVisibility(View.INVISIBLE);
        recordContentTv.setText(fileContent);
        curTimeTv.setVisibility(View.VISIBLE);
        curTimeTv.setText("00:00");
        // max_time must parse as a whole number of seconds, since Integer.valueOf throws
        // otherwise; the label shows " / " followed by the formatted value.
        allTimeTv.setText(" / " + CodeCountDownTimer.formatMinutesSeconds(Integer.valueOf(detail.getMax_time())));
        //判断是否弹出小贴士
        if (!PreferenceHelper.getInstance().isHintClosed(packageInfo.getPackage_id())) {
            recordHintCon.setVisibility(View.VISIBLE);
            recordHintTv.setText(((RecordPresenter) presenter).buildTimeHint(detail));
        }
        titleBar.setTitleText(detail.getFile_name());
        titleBar.getTitleCtv().requestFocus();
        this.locale = PreferenceUtils.getLanguage(this);
        // A missing sensitivity flag is set to "2" on the current item, so the comparisons that
        // follow and the toggle never see null.
        if (currentDetail.getIs_sensitive() == null) {
            currentDetail.setIs_sensitive("2");
        }
        // Sensitivity and the floating-text check read currentDetail rather than the detail
        // argument; every caller passes currentDetail, so the two agree.
        if ("1".equals(currentDetail.getIs_sensitive())) {
            //敏感内容不展示削波线
            clipLineGroup.setVisibility(View.GONE);
            sensitiveImg.setImageResource(R.mipmap.icon_have_sensitive);
            sensitiveTv.setText(getString(R.string.has_sensitive));
        } else {
            // Clip lines appear only when client clipping is 1 with a positive value; otherwise
            // the group keeps whatever visibility it already had.
            if (recordInfo != null && recordInfo.getClient_clipping() == 1 && recordInfo.getClient_clipping_value() > 0) {
                clipLineGroup.setVisibility(View.VISIBLE);
            }
            sensitiveImg.setImageResource(R.mipmap.icon_nosensitive);
            sensitiveTv.setText(getString(R.string.to_sensitive));
        }
        // An item counts as done if its stat is "1" or its WAV file exists; either case shows the
        // recorded state with the highlighted title colour, otherwise the record button is reset.
        if (TextUtils.equals(detail.getStat(), "1")) {
            titleBar.getTitleCtv().setTextColor(ContextCompat.getColor(this, R.color.color92abff));
            titleBar.setTitleText(detail.getFile_name());
            showRecordedState();

        } else {
            //检查是否存在录音文件
            if (StorageUtils.fileExists(recordDir + detail.getFile_name() + ".wav")) {
                titleBar.getTitleCtv().setTextColor(ContextCompat.getColor(this, R.color.color92abff));
                showRecordedState();
            } else {
                titleBar.getTitleCtv().setTextColor(ContextCompat.getColor(this, R.color.white));
                resetRecordState();
            }
        }

        // The floating panel is hidden first; the runnable posted to the text view runs after
        // layout, when getLineCount reflects the new text, and shows the panel only for more than
        // three lines.
        flowerContentCon.setVisibility(View.GONE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.pickerview_dialog_scale_in);
        if (!TextUtils.isEmpty(currentDetail.getFile_content())) {
            recordContentTv.post(new Runnable() {
                @Override
                public void run() {
                    if (recordContentTv.getLineCount() > 3) {
                        flowerContentCon.setVisibility(View.VISIBLE);
                        flowerContentCon.startAnimation(animation);
                        recordContentTv.setVisibility(View.INVISIBLE);
                        // 超过三行时改用浮层显示内容
                        String content = currentDetail.getFile_content();
                        //处理显示转义字符，如\n
                        content = content.replace("\\n", "\n");
                        flowerContentTv.setText(content);
                    } else {
                        flowerContentCon.setVisibility(View.GONE);
                        recordContentTv.setVisibility(View.VISIBLE);
                        recordContentTv.startAnimation(animation);
                    }
                }
            });
        }
    }

    /**
     * Places the two clip lines symmetrically inside the wave view, each inset from its edge by
     * half the view height times one minus the clip value. Posting to the wave view defers this
     * until it has a measured height.
     */
    private void updateClipLine() {
        if (recordInfo != null) {
            if (recordInfo.getClient_clipping() == 1 && recordInfo.getClient_clipping_value() > 0) {
                final float clipValue = recordInfo.getClient_clipping_value();
                waveView.post(new Runnable() {
                    @Override
                    public void run() {
                        int viewHeight = waveView.getHeight();
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topLine.getLayoutParams();
                        // viewHeight / 2 is integer division; with a height of 400 and a clip
                        // value of 0.8 the margin is 200 - 160 = 40 px, so the lines sit 40 px
                        // from the top and the bottom.
                        float topMargin = (viewHeight / 2) - viewHeight / 2 * clipValue;

                        params.setMargins(0, new Float(topMargin).intValue(), 0, 0);
                        topLine.setLayoutParams(params);
                        params = (ConstraintLayout.LayoutParams) bottomLine.getLayoutParams();
                        // The bottom line uses the same distance as a bottom margin, mirroring the
                        // top line about the centre.
                        float bottomMargin = topMargin;
                        params.setMargins(0, 0, 0, new Float(bottomMargin).intValue());
                        bottomLine.setLayoutParams(params);
                    }
                });
            }
        }
    }

    private void updateProgress(List<String> recordFiles) {
        //获取已录音的数量
        this.recordedCount = recordFiles.size();
        recordCurIngTv.setText(getString(R.string.record_isRecord) + ((RecordPresenter) presenter).countDistinctFiles(packageInfo.getPackage_detail(), recordFiles));
        //获取条目总数
        if (packageInfo != null && packageInfo.getPackage_detail() != null) {
            // If the detail list is null, totalCount keeps its previous value, which is 0 on first
            // use.
            totalCount = packageInfo.getPackage_detail().size();
        }
        recordCurAllTv.setText(getString(R.string.record_isTotal) + totalCount);
        //更新进度条
        recordNumProgress.setMax(totalCount);
        recordNumProgress.setProgress(((RecordPresenter) presenter).countDistinctFiles(packageInfo.getPackage_detail(), recordFiles));
    }


    ///////////////////////////////////////////////RecordCallback///////////////////////////////////////////////

    @Override
    public void showCutTime(String name) {
        new RecordAcHintDialog(this, autoUploadFlag, name).show();
    }

    @Override
    public void onRecordStart() {
        // Navigation, again, title and play controls stay locked for the whole take; onRecordError
        // and onRecordFinished unlock them.
        setControlsEnabled(false);
        curTimeTv.setVisibility(View.VISIBLE);
        recordStateTv.setVisibility(View.VISIBLE);
        recordStateTv.setText(getString(R.string.Long_Recording));
        TextStyleUtils.setDrawable(recordStateTv, R.mipmap.icon_point_red, 1);

        // The wall-clock start is stored on the item as a string and kept in startTimeMillis for
        // the auto-upload copy written in handleNormalStop.
        startTimeMillis = Calendar.getInstance().getTimeInMillis();
        currentDetail.setStart_time("" + startTimeMillis);
        allTimeTv.setText(" / " + CodeCountDownTimer.formatMinutesSeconds(Integer.valueOf(currentDetail.getMax_time())));

        recordImg.setImageResource(R.mipmap.record_unclick);
        recordImg.setEnabled(false);
        recordImgPlay.setEnabled(false);
        playBtn.setEnabled(false);
        // A call-state listener is registered for each take so that a ringing phone can end it.
        listenPhoneState();

        // recordValid is reset to true so a clip or interruption from an earlier take does not
        // cause this one to be discarded.
        recording = true;
        recordValid = true;
    }

    @Override
    public void onAudioData(short[] data_pcm, int len) {
        // Raw 16-bit samples are converted to bytes and fed to the wave view with the package
        // sample rate, which must parse as an integer.
        waveView.addWaveData(tech.oom.idealrecorder.utils.BytesTransUtil.getInstance().Shorts2Bytes(data_pcm),
                len, Integer.valueOf(this.packageInfo.getSample_rate()), 16, false);
    }

    @Override
    public void onRecordError(String name) {
        // Restores the controls, clears the wave, deletes any partly written file for the current
        // item and asks the presenter to stop, leaving the item unrecorded.
        LogUtils.debug("录制出错");
        setControlsEnabled(true);
        recordImgPlay.setEnabled(true);
        playBtn.setEnabled(true);
        resetRecordState();
        recordImg.setEnabled(true);
        recording = false;
        waveView.clearWave();
        waveView.stopDrawing();//停止绘图
        StorageUtils.deleteFile(recordDir + currentDetail.getFile_name() + ".wav");
        showMessage(getString(R.string.record_pms));
        ((RecordPresenter) presenter).stopRecording();
    }

    @Override
    public void onRecordFinished(boolean retValue, List<Integer> list) {
        // Controls come back first in every outcome; the checks that follow decide whether the
        // file is kept.
        setControlsEnabled(true);
        recordImgPlay.setEnabled(true);
        playBtn.setEnabled(true);
        recording = false;//停止录音
        // The check below compares the value from getFileAvailableBytes for the take with
        // sample_rate * 16 / 8 bytes per second times min_time; at 16000 Hz and a min_time of 3
        // that is 96000 bytes. A smaller file, or a take marked invalid by a clip, a call or
        // onStop, goes to handleAbnormalStop, which deletes it.
        waveView.stopDrawing();//停止绘图
        //先判断下是否可能存在录音时间太短的异常,文件太小
        if (StorageUtils.getFileAvailableBytes(recordDir + currentDetail.getFile_name() + ".wav") < (int) (Integer.valueOf(packageInfo.getSample_rate()) * 16 / 8.0 * Integer.valueOf(currentDetail.getMin_time()))) {
            //有音频文件，但小于最短录音时间
            showToast("录音时间太短");
            //删除文件
            handleAbnormalStop();
        } else if (!recordValid) {
            //如果音频无效
            handleAbnormalStop();
        } else {
            // Without a success flag or a level list the take is kept with no quality check;
            // otherwise checkRecordQuality judges it, and onQualityPassed and onQualityFailed lead
            // to the same two endings.
            if (!retValue || list == null) {
                handleNormalStop();
            } else {
                ((RecordPresenter) presenter).checkRecordQuality(list, packageInfo);
                LogUtils.debug(retValue + "结束needCheck" + list.size());
            }

        }
    }

    /**
     * 处理录音异常
     */
    private void handleAbnormalStop() {
        // Discards the current take: resets the record button, whitens the title, deletes the WAV
        // if present and recounts the folder so the counters drop back.
        LogUtils.debug("异常结束");
        waveView.clearWave();
        waveView.stopDrawing();//停止绘图
        recordImg.setEnabled(true);
        recordImg.setImageResource(R.mipmap.record_init);
        resetRecordState();
        String path = recordDir + currentDetail.getFile_name() + ".wav";
        titleBar.getTitleCtv().setTextColor(ContextCompat.getColor(this, R.color.white));
        //删除错误的录音文件
        if (StorageUtils.fileExists(path)) {
            StorageUtils.deleteFile(path);
        }
        //刷新已录数量
        List<String> list = ((RecordPresenter) presenter).listWavFiles(recordDir);
        // Counters are recomputed from the folder after deletion, so they match the files actually
        // on disk.
        recordedCount = list.size();
        recordCurIngTv.setText(getString(R.string.record_isRecord) + ((RecordPresenter) presenter).countDistinctFiles(packageInfo.getPackage_detail(), list));
        recordNumProgress.setProgress(((RecordPresenter) presenter).countDistinctFiles(packageInfo.getPackage_detail(), list));
    }

    /**
     * 处理正常录音结束
     */
    private void handleNormalStop() {
        // Keeps the take: marks the item recorded, raises its record count, stamps the finish time
        // and recounts the folder.
        LogUtils.debug("正常结束");
        waveView.stopDrawing();//停止绘图
        titleBar.getTitleCtv().setTextColor(ContextCompat.getColor(this, R.color.color92abff));
        showRecordedState();
        // The record count is raised on each accepted take, so re-recording an item raises it
        // again.
        currentDetail.setRecordCountInt(currentDetail.getRecordCountInt() + 1);
        currentDetail.setRecord(true);
        currentDetail.setFinish_time(Calendar.getInstance().getTimeInMillis() + "");
        List<String> list = ((RecordPresenter) presenter).listWavFiles(recordDir);
        recordedCount = list.size();
        recordCurIngTv.setText(getString(R.string.record_isRecord) + ((RecordPresenter) presenter).countDistinctFiles(packageInfo.getPackage_detail(), list));
        recordNumProgress.setProgress(((RecordPresenter) presenter).countDistinctFiles(packageInfo.getPackage_detail(), list));
        //自动上传模式下，同步更新列表中对应条目的状态并保存
        if ("1".equals(autoUploadFlag)) {
            // In auto-upload mode the list entry with the same file name is updated, since
            // currentDetail may be a copy from before event 6 replaced packageInfo; then the whole
            // package is saved to MMKV and event 5 announces the file.
            for (PackageBean.PackageDetail detail : packageInfo.getPackage_detail()) {
                if (detail.getFile_name().equals(currentDetail.getFile_name())) {
                    detail.setRecordCountInt(currentDetail.getRecordCountInt());
                    detail.setRecord(true);
                    detail.setFinish_time(Calendar.getInstance().getTimeInMillis() + "");
                    detail.setStart_time(startTimeMillis + "");
                    break;
                }
            }
            mmkv.encode(fileName, GsonUtils.toJson(packageInfo));
            //把录制好的录音文件名抛出去，通知上传
            postRecordEvent();
        }

        // The check-and-go-next toast is used only for items marked "2" when recordInfo turns on
        // at least one of client clipping, volume or segment checks.
        if (TextUtils.equals("2", currentDetail.getIs_sensitive()) && recordInfo != null && (recordInfo.getClient_clipping() == 1 || recordInfo.getClient_volume() == 1 || recordInfo.getClient_segment() == 1)) {
            showToast(getString(R.string.check_and_go_next));
        } else {
            showToast(getString(R.string.record_Click));
        }
        // Outside auto-upload mode the HintUploadDialog appears when this count is a positive
        // multiple of uploadBatchSize; in auto-upload mode finishing the last item instead locks
        // the previous and again buttons.
        int count = ((RecordPresenter) presenter).countUnrecorded(list, packageInfo.getPackage_detail());
        if (!TextUtils.equals("1", autoUploadFlag)) {
            if (count > 0 && count % uploadBatchSize == 0) {
                new HintUploadDialog(this, fileName).show();
            }
        } else {
            //自动上传模式下，到最后一条时，禁用上一条和再录一条按钮
            if (currentIndex == packageInfo.getPackage_detail().size() - 1 && TextUtils.equals("1", autoUploadFlag)) {
                beforeBtn.setEnabled(false);
                recordBeforeImg.setEnabled(false);
                againImg.setEnabled(false);
                againBtn.setEnabled(false);
            }
        }

    }

    private void postRecordEvent() {
        // Event code 5 carries the take's file name with the .wav suffix.
        EventBus.getDefault().post(new EventBusBean(currentDetail.getFile_name() + ".wav", 5));
    }

    @Override
    public void onRecordProgress(int mill_second) {
        // Milliseconds are truncated to whole seconds, so 2999 shows as 2.
        int sec = mill_second / 1000;
        curTimeTv.setText(CodeCountDownTimer.formatMinutesSeconds(sec));
    }

    @Override
    public void onCountdownFinished() {
        // Re-enables the record button with the recording image once the presenter's countdown
        // ends.
        recordImg.setEnabled(true);
        recordImg.setImageResource(R.mipmap.record_ing);
    }

    @Override
    public void showDuration(int sensitiveTime) {
        // The elapsed-time timer runs for sensitiveTime seconds counted in milliseconds, and the
        // total label shows that duration without the slash prefix.
        startTimer(sensitiveTime * 1000);
        allTimeTv.setText(CodeCountDownTimer.formatMinutesSeconds(sensitiveTime));
    }

    @Override
    public void onClipped() {
        LogUtils.debug("截幅1111111111111");
        // Marking the take invalid makes onRecordFinished discard it; the wave is cleared at once.
        recordValid = false;
        waveView.clearWave();
        waveView.stopDrawing();
        // The warning toast is posted 150 ms later through a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.voice_too_big));
            }
        }, 150);
    }

    @Override
    public void onQualityPassed() {
        handleNormalStop();
    }

    @Override
    public void onQualityFailed() {
        handleAbnormalStop();
    }

    @Override
    public void onPackageSubmitted() {
        // The MMKV entry and cache file for fileName are removed before the screen closes, so the
        // package is not reopened from local data.
        mmkv.removeValueForKey(fileName);
        StorageUtils.deleteCacheFile(fileName);
        showToast(getString(R.string.data_all_uploaded));
        finish();
    }

    ///////////////////////////////////////////////RecordCallback///////////////////////////////////////////////

    @OnClick({R.id.record_imgList, R.id.record_img, R.id.record_before_img, R.id.record_next_img, R.id.again_btn, R.id.record_imgPlay, R.id.record_next_btn,
            R.id.play_btn, R.id.before_btn, R.id.record_list_btn, R.id.again_img, R.id.root_view, R.id.close_hint, R.id.sensitive_img, R.id.sensitive_con})
    public void onViewClicked(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }
        switch (view.getId()) {
            case R.id.record_imgList:
            case R.id.record_list_btn:
                //查看所有分户录音列表
                List<PackageBean.PackageDetail> list = this.packageInfo.getPackage_detail();
                // The list screen gets the MMKV key, the folder and the auto-upload flag, and is
                // started with request code 100, which onActivityResult matches to jump to a
                // chosen index.
                Bundle bundle = new Bundle();
                bundle.putString("cacheFileName", fileName);
                bundle.putString("recordDir", this.recordDir);
                bundle.putString("isAutoUpload", this.autoUploadFlag);
                ActivityLauncher.startForResult(this, RecordInfoDialogActivity.class, bundle, 100);
                break;
            case R.id.record_img:
                // When idle, a getAvailableStorageMb result under 1024 only warns and recording
                // still goes through the permission check. While recording, a tap passes
                // later_time to startRecordTimer instead of starting a new take.
                if (!recording) {
                    if (StorageUtils.getAvailableStorageMb() < 1024) {
                        showToast(getString(R.string.insufficient_storage));
                    }
                    checkPermissionAndRecord();
                } else {
                    ((RecordPresenter) presenter).startRecordTimer(Integer.valueOf(packageInfo.getLater_time()));
                }
                break;
            case R.id.again_btn:
            case R.id.again_img:
                // The again buttons behave exactly like the record button.
                if (!recording) {
                    if (StorageUtils.getAvailableStorageMb() < 1024) {
                        showToast(getString(R.string.insufficient_storage));
                    }
                    checkPermissionAndRecord();
                } else {
                    ((RecordPresenter) presenter).startRecordTimer(Integer.valueOf(packageInfo.getLater_time()));
                }
                break;
            case R.id.record_before_img:
            case R.id.before_btn:
                //跳到上一条，不用管当前录制没录制
                goToPreviousDetail();
                break;
            case R.id.record_next_img:
            case R.id.record_next_btn:
                //跳到下一条
                goToNextDetail();
                break;
            case R.id.play_btn:
            case R.id.record_imgPlay:
                // Tapping during playback stops the player first and then resets the screen
                // through stopPlayback.
                if (!playing) {
                    startPlayback();
                } else {
                    AudioPlayer.stop();
                    stopPlayback();
                }

                break;
            case R.id.close_hint:
                //移除新人小贴士
                PreferenceHelper.getInstance().setHintClosed(this.packageInfo.getPackage_id(), true);
                // Closing is stored per package id, so showDetail stops showing tips for this
                // package.
                recordHintCon.setVisibility(View.GONE);
                break;
            case R.id.sensitive_con:
            case R.id.sensitive_img:
                // 已滑出或动画未结束时切换敏感状态，否则先滑出
                if (hintShown || !canToggleHint) {
                    // The sensitivity flips only while the panel is slid out or its animation is
                    // running; otherwise the first tap just slides the panel out.
                    toggleSensitive();
                } else {
                    slideHintOut(sensitiveCon);
                }
                break;
            case R.id.root_view:
                // Tapping the background slides the panel back only when it is out and no
                // animation is running.
                if (canToggleHint && hintShown) {
                    slideHintIn(sensitiveCon);
                }
                break;
        }
    }

    private void startPlayback() {
        // Playback needs the current item's WAV in recordDir; without it a message is shown and
        // nothing else changes.
        String fileRecord = recordDir + currentDetail.getFile_name() + ".wav";
        if (!StorageUtils.fileExists(fileRecord)) {
            showMessage(getString(R.string.record_noFile));
            return;
        }

        // 配置播放界面状态
        curTimeTv.setVisibility(View.VISIBLE);
        recordStateTv.setText(getString(R.string.play_ing));
        TextStyleUtils.setDrawable(recordStateTv, R.mipmap.icon_point_blue, 1);

        // All controls including play are locked here; the first MSG_WAVE message re-enables play
        // and turns it into the stop button.
        setControlsEnabled(false);
        recordImg.setEnabled(false);
        recordImgPlay.setEnabled(false);
        playBtn.setEnabled(false);

        playing = true;
        ((RecordPresenter) presenter).loadDurationInfo(currentDetail, fileRecord, Integer.parseInt(packageInfo.getSample_rate()));

        // A new ActivityHandler per playback receives the progress, wave and finish messages from
        // AudioPlayer on the thread that created it.
        ActivityHandler handler = new ActivityHandler(this);
        AudioPlayer.prepare(fileRecord, handler, Integer.valueOf(packageInfo.getSample_rate()), 16);

        AudioPlayer.play(fileRecord, handler,
                Integer.valueOf(packageInfo.getSample_rate()), 2, 16, 50);
    }

    // 跳转到上一条
    private void goToPreviousDetail() {
        // Controls are locked, then unlocked on both paths, so the lock only lasts for the
        // duration of this call.
        setControlsEnabled(false);
        // On the first item nothing moves; if it has no file, the again buttons are disabled and
        // the record button is reset to its initial image.
        if (currentIndex <= 0) {
            showToast(getString(R.string.record_first));
            setControlsEnabled(true);
            String fileRecord = recordDir + currentDetail.getFile_name() + ".wav";
            if (!StorageUtils.fileExists(fileRecord)) {
                againBtn.setEnabled(false);
                againImg.setEnabled(false);
                recordImg.setEnabled(true);
                recordImg.setImageResource(R.mipmap.record_init);
            }
        } else {
            setControlsEnabled(true);
            // Moving back is allowed even when the current item is unrecorded.
            currentIndex--;
            currentDetail = packageInfo.getPackage_detail().get(currentIndex);
            showDetail(currentDetail);
        }
    }


    // 跳转到下一条
    private void goToNextDetail() {
        setControlsEnabled(false);
        setRecordButtonsEnabled(false);
        // The folder listing is taken before any branch and is later compared with the number of
        // unsubmitted items on the last item.
        List<String> recordFiles = ((RecordPresenter) presenter).listWavFiles(recordDir);
        // 如果是需要提交的录音，并且未录音
        if (!"1".equals(currentDetail.getStat()) && !StorageUtils.fileExists(recordDir + currentDetail.getFile_name() + ".wav")) {
            // An unsubmitted item without a WAV blocks moving on; controls come back but the again
            // buttons stay off since there is nothing to redo.
            showToast(getString(R.string.please_record));
            setControlsEnabled(true);
            againBtn.setEnabled(false);
            againImg.setEnabled(false);
            setRecordButtonsEnabled(true);
        } else {
            // 如果是最后一条
            if (TextUtils.equals(currentDetail.getFile_id(), packageInfo.getPackage_detail().get(packageInfo.getPackage_detail().size() - 1).getFile_id())) {
                // The last item is detected by comparing file ids with the final list element.
                setControlsEnabled(true);
                setRecordButtonsEnabled(true);
                //当前分组未提交的条目数
                int count = 0;
                // Counts items whose stat is not "1"; with 10 items, 2 of them "1", and 7 files on
                // disk, 8 > 7, so the unrecorded toast is shown instead of the finishing prompt.
                for (PackageBean.PackageDetail detail : packageInfo.getPackage_detail()) {
                    if (!"1".equals(detail.getStat())) {
                        count++;
                    }
                }
                if (count > recordFiles.size()) {
                    showToast(getString(R.string.record_unRecord));
                } else {
                    if (!TextUtils.equals("1", autoUploadFlag)) {
                        new HintUploadDialog(this, fileName, getString(R.string.record_refinish)).show();
                    } else {
                        //清除过去的提示
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        // In auto-upload mode the dialog offers the upload list; either answer
                        // locks previous, again and record so the finished set stays unchanged,
                        // and only the right button opens AutoUploadListActivity with fileDir.
                        confirmDialog = new TextDialog(RecordingActivity.this, getString(R.string.prompt_hint), getString(R.string.upload_list_hint), getString(R.string.sure), getString(R.string.cancel));
                        confirmDialog.setButtonListener(new TextDialog.TextButtonListener() {
                            @Override
                            public void onRightClick(View v) {

                                beforeBtn.setEnabled(false);
                                recordBeforeImg.setEnabled(false);
                                againImg.setEnabled(false);
                                againBtn.setEnabled(false);
                                recordImg.setEnabled(false);
                                // 跳转列表
                                Bundle bundle = new Bundle();
                                bundle.putString("fileDir", fileName);
                                startActivity2(AutoUploadListActivity.class, bundle);
                            }

                            @Override
                            public void onLeftClick(View v) {
                                beforeBtn.setEnabled(false);
                                recordBeforeImg.setEnabled(false);
                                againImg.setEnabled(false);
                                againBtn.setEnabled(false);
                                recordImg.setEnabled(false);
                            }
                        });
                        confirmDialog.show();
                    }
                }
            } else {
                // 有下一条
                currentIndex++;
                // setRecordButtonsEnabled(true) after showDetail re-enables record even for items
                // showDetail showed as recorded, so the check below disables it again when the
                // item is flagged recorded or has stat "1".
                currentDetail = packageInfo.getPackage_detail().get(currentIndex);
                setControlsEnabled(true);
                showDetail(currentDetail);

                setRecordButtonsEnabled(true);

                if (currentDetail.isRecord() || TextUtils.equals("1", currentDetail.getStat())) {
                    recordImg.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }
        // The title-bar button is ignored during recording or playback, after the base class has
        // handled the click.
        if (recording || playing) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_rignt_con:
                //点击后看所有的说明
                if (recordInfo != null) {
                    // The description dialog gets the detail list, the record settings, the MMKV
                    // key and the auto-upload flag, and opens only once recordInfo has been
                    // parsed.
                    descDialog = new RecordDescOprateDialog(this, packageInfo.getPackage_detail(), recordInfo, fileName, autoUploadFlag);
                    descDialog.show();
                }
                break;
        }
    }

    private void toggleSensitive() {
        if (currentDetail != null) {
            // Flips between "2" and "1", and any value other than "2" goes to "2". Making an item
            // sensitive hides the clip lines; turning it back shows them again when clipping is
            // enabled.
            if ("2".equals(currentDetail.getIs_sensitive())) {
                sensitiveImg.setImageResource(R.mipmap.icon_have_sensitive);
                currentDetail.setIs_sensitive("1");
                // In auto-upload mode the list entry with the same file name is also updated, in
                // case currentDetail is no longer an element of the current list.
                if ("1".equals(autoUploadFlag)) {
                    for (PackageBean.PackageDetail detail : packageInfo.getPackage_detail()) {
                        if (detail.getFile_name().equals(currentDetail.getFile_name())) {
                            detail.setIs_sensitive("1");
                            break;
                        }
                    }
                }
                clipLineGroup.setVisibility(View.GONE);
                sensitiveTv.setText(getString(R.string.has_sensitive));
            } else {
                sensitiveImg.setImageResource(R.mipmap.icon_nosensitive);
                currentDetail.setIs_sensitive("2");
                if ("1".equals(autoUploadFlag)) {
                    for (PackageBean.PackageDetail detail : packageInfo.getPackage_detail()) {
                        if (detail.getFile_name().equals(currentDetail.getFile_name())) {
                            detail.setIs_sensitive("2");
                            break;
                        }
                    }
                }
                sensitiveTv.setText(getString(R.string.to_sensitive));
                if (recordInfo != null && recordInfo.getClient_clipping() == 1 && recordInfo.getClient_clipping_value() > 0) {
                    clipLineGroup.setVisibility(View.VISIBLE);
                }
            }
            // The package is persisted on every toggle, in either mode.
            mmkv.encode(fileName, GsonUtils.toJson(packageInfo));

        }
    }

    /**
     * 设置一组按钮的可用状态
     */
    private void setControlsEnabled(boolean enabled) {
        // Covers the navigation, list, title-bar and sensitivity controls; the record and play
        // buttons are handled separately by setRecordButtonsEnabled and by the callers.
        titleBar.getRightCtv().setEnabled(enabled);
        recordBeforeImg.setEnabled(enabled);
        recordNextImg.setEnabled(enabled);
        recordImgList.setEnabled(enabled);
        sensitiveImg.setEnabled(enabled);
        beforeBtn.setEnabled(enabled);
        recordNextBtn.setEnabled(enabled);
        // isLastDetail overrides the argument for the again buttons, keeping them off on the
        // locked last item.
        if (isLastDetail) {
            againImg.setEnabled(false);
            againBtn.setEnabled(false);
        } else {
            againBtn.setEnabled(enabled);
            againImg.setEnabled(enabled);
        }
        recordListBtn.setEnabled(enabled);
    }

    /**
     * Toggles the record button and both play controls together; goToNextDetail pairs it with
     * setControlsEnabled.
     */
    private void setRecordButtonsEnabled(boolean enabled) {
        recordImg.setEnabled(enabled);
        recordImgPlay.setEnabled(enabled);
        playBtn.setEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        // Back is refused while recording. While the upload service reports uploading, leaving
        // needs confirmation: the right button stops the service and finishes, and the left one
        // keeps the screen open.
        if (recording) {
            showToast(getString(R.string.recoding_no_back));
        } else if (AutoUploadService.uploading) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = new TextDialog(this, getString(R.string.prompt_hint), getString(R.string.auto_uploading_hint)
                    , getString(R.string.sure), getString(R.string.cancel));
            confirmDialog.setButtonListener(new TextDialog.TextButtonListener() {
                @Override
                public void onRightClick(View v) {
                    ServiceUtils.stopService2(AutoUploadService.class);
                    finish();
                }

                @Override
                public void onLeftClick(View v) {

                }
            });
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void checkPermissionAndRecord() {
        // Recording needs storage read, storage write and microphone permissions; when they are
        // missing, request code 101 makes onPermissionGranted start recording once they are
        // granted.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (PermissionUtil.hasPermissions(this, permissions)) {
            ((RecordPresenter) presenter).startRecording(recordInfo, recordDir, Integer.valueOf(packageInfo.getSample_rate()), currentDetail, packageInfo);
        } else {
            PermissionUtil.requestPermissions(this, 101, permissions);
        }
    }

    private void checkStoragePermission() {
        // Request code 100 here leads onPermissionGranted to create recordDir.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtil.hasPermissions(this, permissions)) {
            StorageUtils.ensureDirectory(recordDir);
        } else {
            PermissionUtil.requestPermissions(this, 100, permissions);
        }
    }

    @Override
    protected void onStop() {
        // Leaving the foreground stops playback and ends a running take as invalid, so its file is
        // discarded rather than kept.
        super.onStop();
        //如果是播放状态
        if (playing) {
            stopPlayback();
            AudioPlayer.stop();
        }
        //如果是录音状态
        if (recording) {
            recordValid = false;
            ((RecordPresenter) presenter).stopRecording();
        }
    }

    ///////////////////////////////////////////////PermissionCallback///////////////////////////////////////////////


    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // Code 100 creates the folder and code 101 starts recording, matching the two
            // permission checks.
            case 100:
                StorageUtils.ensureDirectory(recordDir);
                break;
            case 101:
                ((RecordPresenter) presenter).startRecording(recordInfo, recordDir, Integer.valueOf(packageInfo.getSample_rate()),
                        currentDetail, packageInfo);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtil with this activity as its callback.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Any denial only shows a toast; for code 101 recording does not start.
        showToast("请开通权限");
    }

    ///////////////////////////////////////////////PermissionCallback///////////////////////////////////////////////


    private static class ActivityHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while player messages are still queued;
         * messages that arrive after that are ignored.
         */
        private final WeakReference<RecordingActivity> activityRef;

        public ActivityHandler(RecordingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordingActivity activity = this.activityRef.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case AudioPlayer.MSG_PROGRESS:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Progress counts only when arg1 is positive; arg1 is added to
                        // playedSamples and arg2 sets the wave's play position.
                        if (msg.arg1 > 0 && activity.waveView != null) {
                            activity.playedSamples += msg.arg1;
                            activity.waveView.setPlayProgress(msg.arg2);
                        }
                    }
                    break;
                case AudioPlayer.MSG_FINISHED:
                    // 播放完毕
                    activity.stopPlayback();
                    break;
                case AudioPlayer.MSG_WAVE:
                    // Wave messages carry an int buffer in obj and its length in arg1; each one
                    // also enables the play controls and gives them their stop look.
                    int[] buffer = (int[]) msg.obj;

                    activity.waveView.addWaveData(buffer, msg.arg1,
                            Integer.valueOf(activity.packageInfo.getSample_rate()), 16, false);
                    activity.recordImgPlay.setEnabled(true);
                    activity.playBtn.setEnabled(true);
                    activity.recordImgPlay.setImageResource(R.drawable.record_playingw);
                    activity.playBtn.setText(activity.getString(R.string.Long_stop));
                    break;
                default:
                    break;
            }
        }
    }

    private void stopPlayback() {
        // 停止播放并恢复界面状态
        playing = false;
        // The record button stays disabled after playback, since only items with a take can be
        // played.
        recordImg.setEnabled(false);
        setControlsEnabled(true);
        playedSamples = 0;
        curTimeTv.setText("");
        recordStateTv.setText(getString(R.string.record_isrecord));
        TextStyleUtils.setDrawable(recordStateTv, R.mipmap.icon_point_blue, 1);
        playBtn.setText(getString(R.string.Long_play));
        recordImgPlay.setImageResource(R.drawable.record_start);
        waveView.resetPlayProgress();
        waveView.refresh();
        // The elapsed-time timer from startTimer is disposed and dropped, so the next one starts
        // in a new CompositeDisposable.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        //自动上传模式下，到最后一条时，禁用上一条和再录一条按钮
        if (currentIndex == packageInfo.getPackage_detail().size() - 1 && TextUtils.equals("1", autoUploadFlag)) {
            // Auto-upload mode keeps previous and again locked on the last item, undoing what
            // setControlsEnabled(true) just enabled.
            beforeBtn.setEnabled(false);
            recordBeforeImg.setEnabled(false);
            againImg.setEnabled(false);
            againBtn.setEnabled(false);
        }
    }

    //计时方法
    public void startTimer(int duration) {
        // Emits one tick per millisecond for duration ticks; the label updates on each whole
        // second, so a 3000 ms run shows 0, 1 and 2 seconds but never 3.
        DisposableObserver<Long> observerTimer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long value) {
                Integer mill_second = new Long(value).intValue();
                if (mill_second % 1000 == 0) {
                    curTimeTv.setText(CodeCountDownTimer.formatMinutesSeconds(mill_second / 1000) + " / ");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
        if ((timerDisposable == null)) {
            timerDisposable = new CompositeDisposable();
        }
        timerDisposable.add(observerTimer);

        // Ticks are produced on an io scheduler and delivered on the main thread, where the
        // observer updates the text view.
        Observable.interval(0, 1, TimeUnit.MILLISECONDS)
                .take(duration)
                .map(aLong -> aLong)
                .doOnSubscribe(disposable -> {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerTimer);
    }

    /**
     * Every recording start registers a new listener in place of the last one; onDestroy removes
     * it.
     */
    private void listenPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                //设置一个监听器
                if (phoneCallListener != null) {
                    telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
                }
                PhoneCallListener listener = new PhoneCallListener();
                phoneCallListener = listener;
                // The callback does what onStop does: playback is stopped, and a running take is
                // ended as invalid so its file is deleted.
                listener.setListener(new PhoneCallListener.CallStateCallback() {
                    @Override
                    public void onRinging() {
                        //通话状态变化时，停止播放和录音
                        if (playing) {
                            stopPlayback();
                            AudioPlayer.stop();
                        }
                        if (recording) {
                            recordValid = false;
                            ((RecordPresenter) presenter).stopRecording();
                        }

                    }
                });
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 for request 100 from the list screen is handled; the chosen index
        // defaults to 0 and is ignored when it is past the end of the list.
        if (requestCode == 100 && resultCode == 100) {
            int requestIndex = data.getIntExtra("index", 0);
            if (requestIndex < packageInfo.getPackage_detail().size()) {
                currentIndex = requestIndex;
                currentDetail = packageInfo.getPackage_detail().get(requestIndex);
                showDetail(currentDetail);
            }
        }
    }

    /**
     * 显示录制文件状态
     */
    private void showRecordedState() {
        recordStateTv.setVisibility(View.VISIBLE);
        recordStateTv.setText(getString(R.string.record_isrecord));
        //读取录制文件的时长，并显示
        String fileRecord = recordDir + currentDetail.getFile_name() + ".wav";
        // The duration is read from the file's first track with MediaExtractor; a missing or
        // unreadable file lands in the catch and empties the total label.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(fileRecord);
            MediaFormat mediaFormat = extractor.getTrackFormat(0);
            LogUtils.info("音频信息----" + mediaFormat);
            // KEY_DURATION is in microseconds, so 3,700,000 becomes 3 seconds after integer
            // division.
            int duration = (int) (mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000000);

            curTimeTv.setVisibility(View.GONE);

            allTimeTv.setText(CodeCountDownTimer.formatMinutesSeconds(duration));
        } catch (Exception e) {
            e.printStackTrace();
            curTimeTv.setVisibility(View.GONE);
            allTimeTv.setText("");
        }
        TextStyleUtils.setDrawable(recordStateTv, R.mipmap.icon_point_blue, 1);
        // A recorded item shows the complete image with record disabled; re-recording goes through
        // the again buttons.
        recordImg.setImageResource(R.mipmap.record_complete);
        recordImg.setEnabled(false);
        if (isLastDetail) {
            againImg.setEnabled(false);
            againBtn.setEnabled(false);
        } else {
            againImg.setEnabled(true);
            againBtn.setEnabled(true);
        }
    }


    private void resetRecordState() {
        // Puts an item back to the unrecorded look: record enabled with the initial image, again
        // disabled, and the state label hidden.
        recordImg.setImageResource(R.mipmap.record_init);
        recordImg.setEnabled(true);
        againImg.setEnabled(false);
        againBtn.setEnabled(false);
        curTimeTv.setVisibility(View.VISIBLE);
        recordStateTv.setVisibility(View.GONE);
    }

    /**
     * 向右滑出屏幕
     */
    public void slideHintOut(final ConstraintLayout con) {
        // canToggleHint is cleared for the 500 ms slide and set again in onAnimationEnd together
        // with hintShown.
        canToggleHint = false;
        // The panel moves right by its width minus 83 dp converted to pixels; at 2 pixels per dp,
        // a 300 px panel moves 300 - 166 = 134 px.
        con.animate()
                .setDuration(500)
                .translationX(con.getWidth() - DensityUtils.dp2px(83.0F))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        canToggleHint = true;
                        hintShown = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * 向左滑进屏幕
     */
    public void slideHintIn(final ConstraintLayout con) {
        canToggleHint = false;
        // Translation returns to zero, the laid-out position; when the animation ends the listener
        // clears hintShown.
        con.animate()
                .setDuration(500)
                .translationX(DensityUtils.dp2px(0.0F))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        canToggleHint = true;
                        hintShown = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean busEntity) {
        // Event 6 re-reads the package from MMKV, replacing packageInfo without resetting
        // currentDetail or currentIndex.
        super.onBusEvent(busEntity);
        if (busEntity != null) {
            switch (busEntity.getEvent()) {
                case 6:
                    //更新packageInfo
                    packageInfo = GsonUtils.fromJson(mmkv.decodeString(fileName), PackageBean.PackageInfo.class);
                    break;
                case 7:
                    showToast(getString(R.string.old_auto_upload));
                    break;
                // Event 8 closes open dialogs, stops playback or a take (marked invalid), then
                // shows a dialog whose right button finishes the screen and whose left button does
                // nothing.
                case 8:
                    //自动上传完成
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    if (descDialog != null && descDialog.isShowing()) {
                        descDialog.dismiss();
                    }
                    if (playing) {
                        stopPlayback();
                        AudioPlayer.stop();
                    }
                    if (recording) {
                        recordValid = false;
                        ((RecordPresenter) presenter).stopRecording();
                    }
                    confirmDialog = new TextDialog(this, getString(R.string.prompt_hint), getString(R.string.auto_upload_finish)
                            , getString(R.string.sure), getString(R.string.cancel), false);

                    confirmDialog.setButtonListener(new TextDialog.TextButtonListener() {
                        @Override
                        public void onRightClick(View v) {
                            finish();
                        }

                        @Override
                        public void onLeftClick(View v) {
                        }
                    });
                    confirmDialog.show();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown stops AutoUploadService, clears the debug flag set in initData and unregisters
        // the call listener before the base class runs.
        ServiceUtils.stopService2(AutoUploadService.class);
        MyApplication.debugMode = false;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneCallListener != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    private void reloadCurrentDetail() {
        // Re-shows the item at currentIndex and starts recording at once through the presenter,
        // without going through checkPermissionAndRecord.
        currentDetail = packageInfo.getPackage_detail().get(currentIndex);
        showDetail(currentDetail);
        ((RecordPresenter) presenter).startRecording(recordInfo, recordDir, Integer.valueOf(packageInfo.getSample_rate()), currentDetail, packageInfo);
    }
}
