/*
 * Supplies the recording screen with its tab titles, a colored time-limit hint, themes and server
 * records, and merges server records with local database rows into one list. loadThemes and
 * loadRecords send requests with the project id encoded into sorted parameters and report back
 * through the view's showThemes and showRecords. getAudioList filters local rows, drops server
 * records already present locally and converts the rest, then sorts everything by start time.
 */
package com.galbetia.activity.recordconversation;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.magic.common.net.NetException;
import com.magic.common.widget.flytab.listener.ITabItem;
import com.galbetia.R;
import com.galbetia.bean.TabEntity;
import com.galbetia.bean.newbean.ConversationRecordListResult;
import com.galbetia.bean.newbean.ThemeListResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class RecordConversationPresenter extends BasePresenter<RecordConversationView> {
    public RecordConversationPresenter(BaseCommonActivity activity, RecordConversationView view) {
        super(activity, view);
    }


    /**
     * Two tabs, in the order the activity's listener and onConfirmed expect: position 0 is all, 1
     * is valid.
     */
    public ArrayList<ITabItem> getTabEntities() {
        final ArrayList<ITabItem> arrayList = new ArrayList<>();
        final String[] titles = {"全部", "有效"};
        for (int i = 0; i < titles.length; i++) {
            arrayList.add(new TabEntity(titles[i], 0, 0));
        }
        return arrayList;
    }

    /**
     * 加载主题列表
     */
    public void loadThemes(final String pId) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("p_id", ParamUtils.encode(pId));
        subscribe(apiService.getThemes(params), new BaseObserver(view) {
            @Override
            public void onSuccess(Object data) {
                onThemesLoaded((ThemeListResult) data);
            }

            public void onThemesLoaded(ThemeListResult result) {
                // The dialog is only requested when the result has a non-empty theme list; empty
                // or failed results show nothing beyond the base observer's error handling.
                if (result != null && result.getTheme() != null && !result.getTheme().isEmpty()) {
                    RecordConversationPresenter.this.view.showThemes(result.getTheme());
                }
            }

            @Override
            public void handleNetError(NetException exception) {
                super.handleNetError(exception);
            }

        });
    }

    /**
     * 获取通话列表
     */
    public void loadRecords(final String userId, String pId) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("p_id", ParamUtils.encode(pId));
        params.put("user_id", userId);
        // The view always gets a call: the record list on success, or null after a network error,
        // so the screen still shows local recordings.
        subscribe(apiService.getAgoraAudioList(params), new BaseObserver(view) {
            @Override
            public void onSuccess(Object data) {
                onRecordsLoaded((List<ConversationRecordListResult>) data);
            }

            private void onRecordsLoaded(List<ConversationRecordListResult> data) {
                RecordConversationPresenter.this.view.showRecords(data);
            }

            @Override
            public void handleNetError(NetException exception) {
                super.handleNetError(exception);
                RecordConversationPresenter.this.view.showRecords(null);
            }
        });
    }


    public SpannableStringBuilder buildTimeHint(String mincount, String maxcount) {
        StringBuffer ff = new StringBuffer();
        ff.append(activity.getString(R.string.min_time_hint));
        ff.append(mincount).append("").append(activity.getString(R.string.time_second_s));
        ff.append(activity.getString(R.string.max_time_hint));
        ff.append(maxcount).append("").append(activity.getString(R.string.time_second_s));
        SpannableStringBuilder spannableStringBuilder = null;
        try {
            // The spans split at the first full-width comma: text before the first offset is dark
            // grey, then red up to the comma, then grey for a fixed length after it, then red to
            // the end.
            int volume = ff.indexOf("，");
            Locale locale = PreferenceUtils.getLanguage(activity);
            int style1EndIndex = 8;
            int style2EndIndex = 5;
            // Only the locale string "en" switches to the longer offsets; any other locale, or
            // none, keeps 8 and 5.
            if (locale != null && locale.toString().equals("en")) {
                style1EndIndex = 22;
                style2EndIndex = 22;
            }
            spannableStringBuilder = new SpannableStringBuilder(ff.toString());
            ForegroundColorSpan style1 = new ForegroundColorSpan(Color.parseColor("#333333"));
            ForegroundColorSpan style2 = new ForegroundColorSpan(Color.parseColor("#E2473E"));
            ForegroundColorSpan style3 = new ForegroundColorSpan(Color.parseColor("#E2473E"));
            spannableStringBuilder.setSpan(style1, 0, style1EndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(style3, style1EndIndex, volume, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), volume + 1, volume + 1 + style2EndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(style2, volume + 1 + style2EndIndex, ff.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            spannableStringBuilder = new SpannableStringBuilder(ff.toString());
        }

        return spannableStringBuilder;
    }


    public List<ConversationAudioInfo> getAudioList(String pId, String userId, List<ConversationRecordListResult> recordList, boolean validOnly) {
        List<ConversationAudioInfo> list = new ArrayList<>();
        List<ConversationAudioInfo> localList = AudioDbHelper.getInstance().queryAudios(pId, userId, validOnly);
        // Local rows marked valid (1) are kept only when their audio name contains "merge"; all
        // other rows are kept as they are.
        if (localList != null && !localList.isEmpty()) {
            for (ConversationAudioInfo info : localList) {
                if (info.getValid() == 1) { //有效
                    if (info.getAudio_name().contains("merge")) {
                        list.add(info);
                    }
                } else {
                    list.add(info);
                }
            }
        }
        if (recordList != null && !recordList.isEmpty()) {
            // Walks backwards so removing index i does not shift entries still to be checked.
            // Example: local sids {a, b} and server ids {b, c} leave only c, and c is also removed
            // from the caller's list.
            for (int i = recordList.size() - 1; i >= 0; i--) {
                for (ConversationAudioInfo info : list) {
                    if (TextUtils.equals(info.getSid(), recordList.get(i).getId())) {
                        recordList.remove(i);
                        break;
                    }
                }
            }
        }
        if (recordList != null && !recordList.isEmpty()) {
            for (ConversationRecordListResult res : recordList) {
                ConversationAudioInfo info = new ConversationAudioInfo();
                info.setSid(res.getId());
                info.setTheme(res.getTheme());
                // Rows built from server data count as uploaded and not stored locally; the call
                // number is filled from the receiving account.
                info.setUpload_state(1);
                info.setStart_time(res.getCreate_time());
                info.setLocalHave(false);
                info.setAudio_name(res.getAudio_name());
                info.setCallNumber(res.getReceive_account());
                info.setCall_account(res.getCall_account());
                info.setReceive_account(res.getReceive_account());
                String timeStr = res.getLength_time();
                // A length like "12.5" is cut to "12" before parsing, giving a duration of 12.
                if (!TextUtils.isEmpty(timeStr) && timeStr.contains(".")) {
                    timeStr = timeStr.substring(0, timeStr.indexOf("."));
                }
                info.setDuration(NumberUtils.parseInt(timeStr));
                list.add(info);
            }
        }
        Collections.sort(list, new Comparator<ConversationAudioInfo>() {
            @Override
            public int compare(ConversationAudioInfo o1, ConversationAudioInfo o2) {
                return ascendingOrder(o1, o2);
            }

            /**
             * 按开始时间升序排序
             */
            private int ascendingOrder(ConversationAudioInfo o1, ConversationAudioInfo o2) {
                // Null start times are replaced with "" on the item itself, so those items sort
                // first; times are compared as strings.
                if (o1.getStart_time() == null) {
                    o1.setStart_time("");
                }
                if (o2.getStart_time() == null) {
                    o2.setStart_time("");
                }
                return o1.getStart_time().compareTo(o2.getStart_time());
            }
        });
        return list;
    }
}
