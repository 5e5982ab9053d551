/*
 * Shows a bottom sheet with one record's task details and, on submit, sends the user to the
 * auto-upload list or to the manual audio upload screen. The constructor stores the host activity,
 * record detail, record directory name, package list and auto-upload flag. onCreate binds and
 * fills the views, and the click handler reads the flag to pick a route. Both routes first check
 * that something is left to upload and otherwise show the same no-file toast through the host
 * activity.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.AutoUploadListActivity;
import com.galbetia.activity.upload.UploadAudioActivity;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.RecordInfoBean;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.service.AutoUploadService;

import java.io.File;
import java.util.List;

public class RecordDescOprateDialog extends Dialog {
    @BindView(R.id.task_state_tv)
    TextView taskStateTv;
    @BindView(R.id.task_num_tv)
    TextView taskNumTv;
    @BindView(R.id.task_use_time_tv)
    TextView taskUseTimeTv;
    @BindView(R.id.task_begin_tv)
    TextView taskBeginTv;
    @BindView(R.id.task_end_tv)
    TextView taskEndTv;
    @BindView(R.id.task_name_tv)
    TextView taskNameTv;
    @BindView(R.id.task_qcrate_tv)
    TextView taskQcrateTv;
    @BindView(R.id.reinfo_tvPstart)
    TextView reinfoTvPstart;
    @BindView(R.id.reinfo_tvPend)
    TextView reinfoTvPend;
    @BindView(R.id.submit_btn)
    StateButton submitBtn;
    private RecordInfoBean.RecordDetail recordDetail;
    private BaseCommonActivity activity;
    private String recordDir;
    private String autoUploadFlag;
    private List<PackageBean.PackageDetail> packageDetails;

    /**
     * The host must be a BaseCommonActivity because both routes call its showToast and
     * startActivity2; recordDir names a folder under the app's external record directory.
     */
    public RecordDescOprateDialog(@NonNull BaseCommonActivity context, List<PackageBean.PackageDetail> packageDetails, RecordInfoBean.RecordDetail recordDetail, String recordDir, String autoUploadFlag) {
        super(context, R.style.BottomDialog);
        this.recordDetail = recordDetail;
        this.activity = context;
        this.recordDir = recordDir;
        this.packageDetails = packageDetails;
        this.autoUploadFlag = autoUploadFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, and showRecordInfo must follow bind, since
        // the bound fields stay null until the layout exists.
        setContentView(R.layout.dialog_record_desc);
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_animation);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showRecordInfo();
    }

    private void showRecordInfo() {
        taskStateTv.setText(recordDetail.getStat());
        taskNumTv.setText(recordDetail.getFile_num());
        taskUseTimeTv.setText(recordDetail.getTime());
        taskBeginTv.setText(recordDetail.getData_create_time());
        taskEndTv.setText(recordDetail.getData_expire_time());
        taskNameTv.setText(recordDetail.getProject_name());
        taskQcrateTv.setText(recordDetail.getQualified_rate());
        reinfoTvPstart.setText(recordDetail.getCreate_time());
        reinfoTvPend.setText(recordDetail.getExpire_time());
    }

    @OnClick(R.id.submit_btn)
    public void onViewClicked() {
        // Dismissed before routing; only the exact string "1" selects the auto-upload list, and
        // any other value, null included, goes to the manual upload check.
        dismiss();
        if ("1".equals(autoUploadFlag)) {
            openAutoUploadList();
        } else {
            openUploadAudio();
        }
    }

    private void openAutoUploadList() {
        // Reads the static queues of AutoUploadService: the toast appears only when the pending
        // files and the retry counts are both null or empty, so one retry entry is enough to open
        // the list. The host activity keeps running here.
        if ((AutoUploadService.pendingFiles == null || AutoUploadService.pendingFiles.isEmpty())
                && (AutoUploadService.retryCounts == null || AutoUploadService.retryCounts.isEmpty())) {
            activity.showToast(activity.getString(R.string.task_noFile));
            return;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("fileDir", recordDir);
        activity.startActivity2(AutoUploadListActivity.class, bundle2);
    }

    private void openUploadAudio() {
        // Adding the File to a string yields its path, so recordDir "r1" becomes <external record
        // dir>/r1/.
        File dirFile = new File(activity.getExternalFilesDir("record") + "/" + recordDir + "/");
        if (dirFile.exists() && dirFile.isDirectory()) {
            if (dirFile.list().length > 0) {
                boolean isAvaiable = false;
                String[] fileList = dirFile.list();
                // A file counts when some package detail whose stat is not "1" (null included) has
                // file_name plus ".wav" equal to it; p1.wav matches a detail named p1 with stat
                // "0". The break leaves only the inner loop, so the scan goes on with the flag
                // already true.
                for (String fileName : fileList) {
                    for (PackageBean.PackageDetail packageDetail : packageDetails) {
                        if (!TextUtils.equals(packageDetail.getStat(), "1")) {
                            if (TextUtils.equals(fileName, packageDetail.getFile_name() + ".wav")) {
                                isAvaiable = true;
                                break;
                            }
                        }
                    }
                }
                if (!isAvaiable) {
                    activity.showToast(activity.getString(R.string.task_noFile));
                } else {
                    Bundle bundle = new Bundle();
                    // The record directory goes under the key fileName here, while the auto-upload
                    // route uses fileDir; the host activity is then finished.
                    bundle.putString("fileName", recordDir);
                    activity.startActivity2(UploadAudioActivity.class, bundle);
                    activity.finish();
                }
            } else {
                activity.showToast(activity.getString(R.string.task_noFile));
            }
        } else {
            activity.showToast(activity.getString(R.string.task_noFile));
        }
    }
}
