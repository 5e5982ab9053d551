/*
 * Receives the prepared upload lists once local recordings have been compared with the server's.
 */
package com.galbetia.activity.uploadconversationrecord;

import com.galbetia.bean.newbean.ConversationUploadBean;
import com.galbetia.mvp.MvpView;

public interface ConversationUploadView extends MvpView {


    void onUploadDataReady(ConversationUploadBean uploadBean);
}
