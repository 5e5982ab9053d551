/*
 * View callbacks the presenter uses to deliver themes and server records; showRecords gets null
 * after a network error.
 */
package com.galbetia.activity.recordconversation;

import com.galbetia.bean.newbean.ConversationRecordListResult;
import com.galbetia.mvp.MvpView;

import java.util.List;

public interface RecordConversationView extends MvpView {
    /**
     * 显示主题列表
     */
    void showThemes(List<String> theme);

    void showRecords(List<ConversationRecordListResult> data);
}
