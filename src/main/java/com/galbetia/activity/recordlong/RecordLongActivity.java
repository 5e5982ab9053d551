/*
 * Runs a chapter-by-chapter long-recording screen: it lists a pack's audio items from
 * AudioDbHelper, lets the user pick a theme for the next unfinished item, records that item to a
 * WAV file under the app's external "longRecord/<fileName>/" directory, and saves the result back
 * to the database. Recording moves through the state field (idle, recording, paused, stopping),
 * and only toggleRecording advances it. Start and stop requests go through the presenter's
 * loadNowTime, whose callback showNowTime stores the server time before toggling. currentAudio
 * holds the item being recorded and is swapped for the next unfinished item after each stop, so
 * saving has to happen first.
 */
package com.galbetia.activity.recordlong;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.magic.common.util.PermissionUtil;
import com.galbetia.R;
import com.galbetia.activity.uploadlong.UploadLongAudioActivity;
import com.galbetia.adapter.RecordLongAdapter;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.dialog.RecordAddThemeDialog;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.RecordDialogUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.TextDialog;
import com.galbetia.widget.audioview.BaseAudioSurfaceView;
import com.maple.recorder.recording.MsRecorder;
import com.maple.recorder.recording.PullTransport;
import com.maple.recorder.recording.Recorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as the adapter's child-click listener, PermissionUtil's callback target and the
 * LongRecordView that the presenter reports back to.
 */
public class RecordLongActivity extends BaseCommonActivity
        implements BaseQuickAdapter.OnItemChildClickListener, PermissionUtil.PermissionCallback, LongRecordView {
    @BindView(R.id.add_con)
    ConstraintLayout addCon;
    @BindView(R.id.record_time_tv)
    TextView recordTimeTv;
    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.record_con)
    ConstraintLayout recordCon;
    @BindView(R.id.top_level_view)
    View topLevelView;
    @BindView(R.id.record_ing_group)
    Group recordIngGroup;
    @BindView(R.id.audio_name_tv)
    TextView audioNameTv;
    @BindView(R.id.theme_name_tv)
    TextView themeNameTv;
    @BindView(R.id.state_hint_tv)
    TextView stateHintTv;
    @BindView(R.id.time_chro)
    Chronometer timeChro;
    @BindView(R.id.wave_view)
    BaseAudioSurfaceView waveView;
    @BindView(R.id.imageView_start)
    ImageView imageViewStart;
    @BindView(R.id.record_state_tv)
    TextView recordStateTv;
    @BindView(R.id.bottom_con)
    ConstraintLayout bottomCon;
    @BindView(R.id.add_hint_tv)
    TextView addHintTv;
    @BindView(R.id.long_over)
    TextView longOver;

    /**
     * Read from the intent extras; it names the per-task subdirectory inside recordDir and is
     * passed on unchanged to the upload screen.
     */
    private String fileName;
    private String stat;
    private String userId;
    private String pId;
    private String packId;
    private String type;
    private String dirName;
    /**
     * Comes from the extras, and Bundle.getInt gives 0 when the key is missing; the recorder
     * config, the waveform and the duration formula in saveRecording all use this value.
     */
    private int sampleRate;
    /**
     * Holds the last theme picked in the add dialog; saveRecording copies it onto currentAudio
     * unless reRecord is set.
     */
    private String theme;
    private AudioInfo currentAudio;

    /**
     * Callers set STATE_STOPPING just before calling toggleRecording so that its switch takes the
     * stop branch; the upload click tests state against 0, which is STATE_IDLE.
     */
    private static final int STATE_IDLE = 0, STATE_RECORDING = 1, STATE_PAUSED = 2, STATE_STOPPING = 3;
    private int state = STATE_IDLE;
    private Recorder recorder;
    /**
     * Milliseconds the chronometer showed at the moment of pausing; resume uses it to rebase the
     * clock, and a stop resets it to 0.
     */
    private long pausedElapsed = 0;
    private AudioInfo selectedAudio;
    private RecordAddThemeDialog themeDialog;
    private String recordDir;
    private RecordLongAdapter adapter;
    /**
     * True while repeating an existing item, so that saveRecording keeps that item's theme instead
     * of overwriting it with theme.
     */
    private boolean reRecord = false;
    private int recordedCount;
    /**
     * Picks the branch showThemes takes: editing selectedAudio's theme (true) or choosing a theme
     * for currentAudio before recording (false).
     */
    private boolean isEdit = false;
    /**
     * Set to false when a recording starts and set back to true by the tick listener once min_time
     * has passed; while it is false, the start button stays disabled and the back dialog refuses
     * to exit.
     */
    private boolean minTimeReached=true;



    @Override
    protected BasePresenter createPresenter() {
        // Every ((LongRecordPresenter) presenter) cast in this class depends on this factory
        // returning a LongRecordPresenter.
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected LongRecordPresenter initSensors() {
        return new LongRecordPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_long;
    }

    @Override
    protected void initView() {
        // Without extras, every field stays null and sampleRate stays 0; type and dirName come
        // from the same extras through getStringExtra.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            fileName = bundle.getString("fileName");
            stat = bundle.getString("stat");
            userId = bundle.getString("userId");
            pId = bundle.getString("pId");
            packId = bundle.getString("packId");
            sampleRate = bundle.getInt("sampleRate");
            type = getIntent().getStringExtra("type");
            dirName = getIntent().getStringExtra("dirName");
        }
        //点击上传按钮
        titleBar.getTitleRightCon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upload is blocked while list playback runs or while any recording state other
                // than idle is active.
                if (adapter.isPlaying() || state != 0) {
                    showToast(getString(R.string.Long_stopPlay));
                } else {
                    // The upload screen receives the same extras, and finish() removes this screen
                    // from the back stack.
                    if (hasRecordedFile()){
                        Bundle bundles = new Bundle();
                        bundles.putString("fileName", fileName);
                        bundles.putString("userId", userId);
                        bundles.putString("pId", pId);
                        bundles.putString("packId", packId);
                        bundles.putInt("sampleRate", sampleRate);
                        bundles.putString("type", type);
                        bundles.putString("dirName", dirName);
                        startActivity2(UploadLongAudioActivity.class, bundles);
                        finish();
                    }else {
                        showToast(getString(R.string.task_noFile));
                    }
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setRightImg(R.mipmap.icon_title_upload);
        // The listener fires on each chronometer tick; elapsed time is elapsedRealtime minus the
        // base, in milliseconds, and pauses are left out because resume shifts the base.
        timeChro.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (currentAudio != null) {
                    //时长限制
                    if(!minTimeReached){
                        // Example: a min_time of "30" gives 30*1000 = 30000 ms. When that is
                        // reached, the start button (disabled at start) comes back with the pause
                        // icon and the finish button appears; the flag makes this happen once per
                        // recording.
                        if (SystemClock.elapsedRealtime() - chronometer.getBase() >= (Integer.valueOf(currentAudio.getMin_time()) * 1000)) {
                            imageViewStart.setEnabled(true);
                            imageViewStart.setImageResource(R.mipmap.icon_record_pause);
                            longOver.setVisibility(View.VISIBLE);
                            minTimeReached=true;
                        }
                    }
                    // Past max_time, the tick requests a stop exactly as the finish button does;
                    // further ticks can repeat the request until the stop branch halts the
                    // chronometer, and showNowTime ignores stop requests once state is idle.
                    if (SystemClock.elapsedRealtime() - chronometer.getBase() > (Integer.valueOf(currentAudio.getMax_time()) * 1000)) {//超过该录音最大时长
                        ((LongRecordPresenter) presenter).loadNowTime(2);
                    }
                }
            }
        });
        waveView.setBgColor(R.color.color5D81FC);
    }

    @Override
    protected void initEvents() {
        // Only stat "7" loads the cut time, which the presenter returns through showCutTime.
        if (TextUtils.equals("7", stat)) {
            ((LongRecordPresenter) presenter).loadCutTime(pId);
        }
        // The trailing slash lets each file name plus ".wav" be appended directly, as both
        // createRecorder and saveRecording do.
        recordDir = getExternalFilesDir("longRecord") + "/" + fileName + "/";
        adapter = new RecordLongAdapter(recordDir);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(manager);
        dataRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        // Runs in this order: directory or storage permission first, then the title counts, then
        // picking currentAudio, then filling the list.
        checkStoragePermission();
        onConfirmed();
        showLoading2();
        onRtcError();
        // Set to true for the lifetime of this screen and cleared again in onDestroy.
        MyApplication.debugMode=true;
    }

    private void onRtcError() {
        // Also runs after every save, so the list is rebuilt from the presenter's query instead of
        // being patched in place.
        List<AudioInfo> infos = ((LongRecordPresenter) presenter).queryAudioInfos(userId, pId, packId);
        adapter.setNewData(infos);
        if (!infos.isEmpty()) {
            addHintTv.setVisibility(View.GONE);
        }
    }

    private void onConfirmed() {
        // The title shows the presenter's item count over recordedCount; for example, 3 items and
        // 10 total audios give "3/10".
        recordedCount = AudioDbHelper.getInstance().queryAllAudios(userId, pId, packId).size();
        titleBar.setTitleText(((LongRecordPresenter) presenter).queryAudioInfos(userId, pId, packId).size() + "/" + recordedCount);
    }

    private void showLoading2() {
        // Only the first unfinished item becomes currentAudio; when there is none, the add and
        // duration views are hidden, since there is nothing to record.
        List<AudioInfo> audioInfos = AudioDbHelper.getInstance().queryUnfinishedAudios(userId, pId, packId);
        if (null != audioInfos && !audioInfos.isEmpty()) {
            currentAudio = audioInfos.get(0);
        } else {
            currentAudio = null;
        }
        if (currentAudio == null) {
            addHintTv.setVisibility(View.GONE);
            addCon.setVisibility(View.GONE);
            recordTimeTv.setVisibility(View.GONE);
        } else {
            showCurrentTheme();
        }

    }

    private void showCurrentTheme() {
        recordTimeTv.setText(((LongRecordPresenter) presenter).buildDurationHint(currentAudio));
    }

    @Override
    public void showCutTime(String cutTime) {
        // The dialog text is the cut-time hint with cutTime filled in, followed by a second
        // numbered line with the time hint.
        RecordDialogUtils.showCutDialog(RecordLongActivity.this, getString(R.string.record_ac_hint_1, "" + cutTime) + "\n" + "2 、" + getString(R.string.time_hint));

    }

    @Override
    public void showThemes(List<String> list) {
        // Add path: picking a theme switches to the record panel and shows currentAudio in the
        // list, but the database is only written later in saveRecording. Edit path: the theme is
        // saved at once.
        if (!isEdit) {
            if (currentAudio != null) {
                themeDialog = new RecordAddThemeDialog(RecordLongActivity.this, new RecordAddThemeDialog.ThemeSelectListener() {
                    @Override
                    public void onThemeSelected(String theme, int position) {
                        RecordLongActivity.this.theme = theme;
                        addHintTv.setVisibility(View.GONE);
                        addCon.setVisibility(View.GONE);
                        recordCon.setVisibility(View.VISIBLE);
                        currentAudio.setAudio_theme(RecordLongActivity.this.theme);
                        // Only the displayed list changes here; onRtcError later replaces it with
                        // database rows after the save.
                        adapter.addData(currentAudio);
                    }
                });
                themeDialog.setLabel(currentAudio.getFile_name());
                themeDialog.setTheme(currentAudio.getAudio_theme());
                themeDialog.setThemes(list);
                themeDialog.show();
            }
        } else {
            if (selectedAudio != null) {
                themeDialog = new RecordAddThemeDialog(RecordLongActivity.this, new RecordAddThemeDialog.ThemeSelectListener() {
                    @Override
                    public void onThemeSelected(String theme, int position) {
                        RecordLongActivity.this.theme = theme;
                        selectedAudio.setAudio_theme(theme);
                        AudioDbHelper.getInstance().saveAudio(selectedAudio);
                        adapter.notifyDataSetChanged();
                    }
                });
                themeDialog.setLabel(selectedAudio.getFile_name());
                themeDialog.setTheme(selectedAudio.getAudio_theme());
                themeDialog.setThemes(list);
                themeDialog.show();
            }
        }


    }

    @Override
    public void showNowTime(String nowTime, int type) {
//        1：录音开始
//        2：录音结束
        switch (type) {
            // Start request: toggleRecordingPermission either toggles right away or asks for
            // permissions, and the server time is stored on currentAudio afterwards. Because this
            // path calls toggleRecording, pressing the start button while recording pauses, and
            // pressing it while paused resumes.
            case 1:
                toggleRecordingPermission();
                if (null != currentAudio) {
                    currentAudio.setStart_serverTime(nowTime);
                }
                break;
            case 2:
                // Stop requests that arrive while idle are dropped, for example repeated max-time
                // ticks.
                if (state == STATE_IDLE) break;
                if (null != currentAudio) {
                    currentAudio.setEnd_serverTime(nowTime);
                }
                // STATE_STOPPING makes the next toggle stop the recording whether it was recording
                // or paused.
                state = STATE_STOPPING;
                toggleRecording(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (this.adapter.isPlaying()) {
            showToast(getString(R.string.Long_stopPlay));
        } else {
            AudioInfo item = (AudioInfo) adapter.getItem(position);
            selectedAudio = item;
            LogUtils.logError(item.toString());
            switch (view.getId()) {
                case R.id.edit_img:
                case R.id.edit_img1:
                    // The themes load asynchronously, and showThemes reads isEdit when they
                    // arrive, so it has to be set before the request.
                    isEdit = true;
                    ((LongRecordPresenter) presenter).loadThemes(pId);
                    break;
                case R.id.re_record_tv:
                    TextDialog dialog = new TextDialog(this, getString(R.string.re_record_hint), getString(R.string.task_tvRecord),
                            getString(R.string.cancel));
                    dialog.setButtonListener(new TextDialog.TextButtonListener() {
                        @Override
                        public void onRightClick(View view) {
                            // Re-recording only works from idle; the chosen item becomes
                            // currentAudio and recording starts on the same file path as its
                            // earlier take.
                            if (state == STATE_IDLE) {
                                reRecord = true;
                                currentAudio = item;
                                // Starts directly through toggleRecording rather than through
                                // loadNowTime(1) and the permission check.
                                toggleRecording(true);
                                addCon.setVisibility(View.GONE);
                                recordCon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLeftClick(View view) {

                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
        }

    }

    @OnClick({R.id.add_con, R.id.top_level_view, R.id.long_over, R.id.imageView_start})
    public void onViewClicked(View view) {
        if (adapter.isPlaying()) {
            showToast(getString(R.string.Long_stopPlay));
        } else {
            switch (view.getId()) {
                case R.id.add_con://添加章节
                    // Clears both flags so the dialog targets currentAudio and saveRecording
                    // applies the newly chosen theme.
                    reRecord = false;
                    isEdit = false;
                    ((LongRecordPresenter) presenter).loadThemes(pId);
                    break;
                case R.id.top_level_view:
                    LogUtils.logError("拦截事件");
                    break;
                case R.id.long_over://结束录音
                    ((LongRecordPresenter) presenter).loadNowTime(2);
                    break;
                case R.id.imageView_start://开始录音
                    // Below 1024 MB free, only a warning is shown; the start request below is
                    // still sent.
                    if (StorageUtils.getAvailableStorageMb() < 1024) {
                        showToast(getString(R.string.insufficient_storage));
                    }
                    ((LongRecordPresenter) presenter).loadNowTime(1);
                    break;
                default:
                    break;
            }
        }





    }


    /**
     * @description : 录音操作
     */
    private void toggleRecording(boolean isClick) {
        // Every transition, including the stop branch, needs currentAudio; without it the call
        // does nothing.
        if (null != currentAudio) {
            switch (state) {
                case STATE_IDLE:
                    // If createRecorder returns null, state stays idle and the UI is left
                    // unchanged apart from its toasts.
                    recorder = createRecorder(recordDir + currentAudio.getFile_name() + ".wav");
                    if (recorder != null) {
                        // The start button stays disabled until the tick listener sees min_time
                        // pass; topLevelView is shown, and its click only logs.
                        minTimeReached=false;
                        topLevelView.setVisibility(View.VISIBLE);
                        currentAudio.setStart_time(System.currentTimeMillis() + "");
                        recorder.startRecording();
                        showCurrentTheme();
                        recordTimeTv.setVisibility(View.VISIBLE);
                        imageViewStart.setEnabled(false);
                        recordIngGroup.setVisibility(View.VISIBLE);
                        audioNameTv.setText(currentAudio.getFile_name());
                        themeNameTv.setText(getString(R.string.theme) + ":" + currentAudio.getAudio_theme());
                        recordStateTv.setText(R.string.pause);
                        stateHintTv.setText(R.string.Long_Recording);
                        // Setting the base to now makes the elapsed time start at 0 for the tick
                        // checks.
                        timeChro.setBase(SystemClock.elapsedRealtime());
                        timeChro.start();
                        state = STATE_RECORDING;
                        LogUtils.logToFile("长录音",currentAudio.getFile_id()+"_"+packId);
                    }
                    break;
                case STATE_RECORDING:
                    if (recorder != null) {
                        recorder.pauseRecording();
                    }
                    recordStateTv.setText(R.string.resume);
                    stateHintTv.setText(R.string.pause);
                    imageViewStart.setImageResource(R.drawable.record_record);
                    timeChro.stop();
                    // Example: with a base of 100000 and a pause at 112500, pausedElapsed becomes
                    // 12500 ms.
                    pausedElapsed = SystemClock.elapsedRealtime() - timeChro.getBase();
                    state = STATE_PAUSED;
                    break;
                case STATE_PAUSED:
                    if (recorder != null) {
                        recorder.resumeRecording();
                    }
                    stateHintTv.setText(R.string.Long_Recording);
                    recordStateTv.setText(R.string.pause);
                    imageViewStart.setImageResource(R.mipmap.icon_record_pause);
                    // Resuming at 200000 sets the base to 187500, so the display and the min/max
                    // checks continue from 12.5 s.
                    timeChro.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
                    timeChro.start();
                    state = STATE_RECORDING;
                    break;
                // saveRecording must run before refreshAfterStop, which replaces currentAudio with
                // the next unfinished item. It reads the file size after recorder.stopRecording().
                case STATE_STOPPING:
                    // The stop sequence halts the recorder, resets the panel and the chronometer,
                    // and then saves.
                    if (state != STATE_IDLE) {
                        if (recorder != null) {
                            recorder.stopRecording();
                        }
                        recordStateTv.setText(R.string.start);
                        stateHintTv.setText("");
                        imageViewStart.setImageResource(R.drawable.record_record);
                        waveView.reset();
                        topLevelView.setVisibility(View.GONE);
                        pausedElapsed = 0;
                        // The base is reset before stopping so the display shows zero.
                        timeChro.setBase(SystemClock.elapsedRealtime());
                        timeChro.stop();
                        state = STATE_IDLE;
                        recordCon.setVisibility(View.GONE);
                        recordIngGroup.setVisibility(View.GONE);
                        // Must run before refreshAfterStop, which replaces currentAudio.
                        saveRecording();
                        longOver.setVisibility(View.GONE);
                        // isClick is false for the back-button path, which suppresses the "no more
                        // items" toast.
                        refreshAfterStop(isClick);
                        state = STATE_IDLE;

                    }
                    break;
            }
        }

    }

    private void refreshAfterStop(boolean isClick) {
        boolean recording = false;
        // When no unfinished item remains, currentAudio keeps the item that was just saved, and
        // the duration hint is hidden.
        List<AudioInfo> audioInfos = AudioDbHelper.getInstance().queryUnfinishedAudios(userId, pId, packId);
        if (null != audioInfos && !audioInfos.isEmpty()) {
            recording = true;
            currentAudio = audioInfos.get(0);
            addCon.setVisibility(View.VISIBLE);
        }
        if (!recording) {
            if (isClick) {
                showToast(getString(R.string.Long_noRecording));
            }

            recordTimeTv.setVisibility(View.GONE);
        }
    }


    /**
     * @description : 修改录音信息、上传至本地数据库
     */
    private void saveRecording() {
        // Same path that createRecorder wrote to.
        String audioFile = recordDir + currentAudio.getFile_name() + ".wav";
        adapter.setPlaying(false);
        if (!reRecord) {
            currentAudio.setAudio_theme(theme);
        }
        // Marks the item as recorded: the take count goes up by one, the record state becomes 1,
        // and the finish time is stored as epoch milliseconds in a string.
        currentAudio.setRecordCountInt(currentAudio.getRecordCountInt() + 1);
        currentAudio.setRecordState(1);
        currentAudio.setFinish_time(System.currentTimeMillis() + "");
        int i = Integer.valueOf(currentAudio.getMax_time());
        try {
            long fileSizeByChannel = StorageUtils.getFileSizeByChannel(audioFile);
            // Subtracts a 44-byte WAV header, converts bytes to bits and divides by sampleRate*16
            // bits per second. Example: 1,920,044 bytes at 16000 Hz gives 8*1,920,000/256,000 = 60
            // s. The cast truncates, and the value is capped at max_time.
            int duration = (int) (8 * (fileSizeByChannel - 44) / Double.valueOf(sampleRate * 16));
            if (duration > i) {
                duration = i;
            }
            currentAudio.setAudioTime(duration+"");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed size read stores "0" instead of a partial value.
            currentAudio.setAudioTime("0");
        }
        // After the row is persisted, the title counts and the list are refreshed from the
        // database.
        AudioDbHelper.getInstance().saveAudio(currentAudio);
        onConfirmed();
        onRtcError();


    }

    private void toggleRecordingPermission() {
        // Request code 101 sends a later grant back through onPermissionGranted into
        // toggleRecording.
        final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            toggleRecording(true);
        } else {
            PermissionUtil.requestPermissions(this, 101, PERMISSIONS);
        }
    }

    private void checkStoragePermission() {
        final String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            // Request code 100 creates the directory after the grant instead.
            StorageUtils.ensureDirectory(recordDir);
        } else {
            PermissionUtil.requestPermissions(this, 100, PERMISSIONS);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 100:
                StorageUtils.ensureDirectory(recordDir);
                break;
            case 101:
                toggleRecording(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil turns the results into onPermissionGranted or onPermissionDenied calls on
        // this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Both request codes end in the same toast on denial.
        showToast("请开通权限");
    }

    private Recorder createRecorder(final String audioFile) {
        final com.maple.recorder.recording.AudioRecordConfig recordConfig = new com.maple.recorder.recording.AudioRecordConfig(1, 2, 16, sampleRate);
        final File file = new File(audioFile);
        // Creates an empty file when missing; if that fails, a toast is shown and the exists check
        // below returns null.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    showToast("文件创建失败，请重试");
                }
            } catch (IOException e) {
                e.printStackTrace();
                showToast("文件创建失败，请重试");
            }
        }
        if (file != null && file.exists()) {
            // Each pulled chunk is drawn on waveView as 16-bit samples at sampleRate; drawing
            // errors are caught so the recording continues.
            return MsRecorder.wav(file, recordConfig, new PullTransport.Default()
                    .setOnAudioChunkPulledListener(new PullTransport.OnAudioChunkPulledListener() {
                        @Override
                        public void onAudioChunkPulled(com.maple.recorder.recording.AudioChunk frame) {
                            if (frame != null && frame.toBytes() != null) {
                                try {
                                    waveView.appendByteSamplesWithColor(frame.toBytes(), frame.toBytes().length, sampleRate, 16, false, R.color.white);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }));
        }
        return null;
    }




    @Override
    public void onBackPressed() {
        // Playback is stopped first; only an active recording asks for confirmation.
        adapter.stopPlayback();
        if (state != STATE_IDLE) {
            TextDialog dialog = new TextDialog(this, getString(R.string.exit_hint), getString(R.string.sure),
                    getString(R.string.cancel));
            dialog.setButtonListener(new TextDialog.TextButtonListener() {
                @Override
                public void onRightClick(View view) {
                    // Before min_time, exit is refused. After it, the recording is stopped and
                    // saved, and a 1000 ms progress dialog is shown before finish.
                    if (minTimeReached) {
                        if (state != STATE_IDLE) {
                            state = STATE_STOPPING;
                            toggleRecording(false);
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage(context.getString(R.string.Long_stop)+"...");
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // If the recording ended while the dialog was open, normal back
                            // handling runs.
                            RecordLongActivity.super.onBackPressed();
                        }
                    }else {
                        showToast(getString(R.string.long_dialog));
                    }

                }

                @Override
                public void onLeftClick(View view) {

                }
            });
            dialog.show();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_con:
                // The title's left button reuses the back-confirmation logic.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopPlayback();
        if (state != STATE_IDLE) {
            // Leaving the screen pauses an active recording through the recording-to-paused
            // branch; the button is re-enabled so the user can resume even before min_time.
            if (state == STATE_RECORDING) {
                state = STATE_RECORDING;
                toggleRecording(false);
                imageViewStart.setEnabled(true);
                imageViewStart.setImageResource(R.drawable.record_record);
            }
        }
    }

    private boolean hasRecordedFile() {
        List<AudioInfo> audioInfos = AudioDbHelper.getInstance().hasRecordedAudios(userId, pId, packId);
        // A null or empty result counts as having nothing to upload.
        if (null != audioInfos && !audioInfos.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The recorder is stopped if the screen is destroyed mid-recording; nothing is saved on
        // this path.
        if (state != STATE_IDLE && recorder != null) {
            recorder.stopRecording();
        }
        super.onDestroy();
        MyApplication.debugMode=false;
    }
}
