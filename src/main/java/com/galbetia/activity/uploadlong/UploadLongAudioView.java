package com.galbetia.activity.uploadlong;

import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.mvp.MvpView;

/**
 * Callbacks through which the presenter reports each file's progress, success or failure and a
 * complete pack; the activity implements them to drive its one-file-at-a-time upload chain.
 */
public interface UploadLongAudioView extends MvpView {
    /**
     * 文件上传成功
     *
     * @param displayfilepath
     */
    void onFileUploadSuccess(String displayfilepath);

    /**
     * 文件上传失败
     */
    void onFileUploadFailed(AudioInfo audioInfo);

    /**
     * 文件上传进度
     *
     * @param percent
     * @param audioInfo
     */
    void onUploadProgress(int percent, AudioInfo audioInfo);

    /**
     * 文件全部上传完毕
     */
    void onRtcError();

    void onConfirmed();
}
