/*
 * Acts as a message object passed between components. It pairs an int event code from the
 * constants below with a payload picked by the constructor used: a ProjectItemResult, a
 * ConversationAudioInfo, a field-name string or a network state. Receivers branch on getEvent()
 * and read only the payload that fits that code; the payloads not set stay null or 0. A sid and a
 * conversation record can also be attached after construction through their setters.
 */
package com.galbetia.bean.newbean.eventbus;

import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;

public class EventBusBean {
    /**
     * Codes are plain ints compared by value. The values in use are -1 and 1 through 35 with no
     * gaps, so a new event needs 36 or above to stay distinct.
     */
    public static final int EVENT_EXIT = -1;

    public static final int EVENT_LOG_OUT = 1;// 退出
    public static final int EVENT_LOG_IN = 2;// 登录
    public static final int EVENT_REFRESH_TASK_TAG = 3;// 刷新页面
    public static final int EVENT_NET_CHECK = 4;// 网络检测
    public static final int EVENT_SEND_AUTO_UPLOAD = 5;// 发送自动上传检查请求
    public static final int EVENT_AUTO_UPLOAD_SUC = 6;// 自动上传成功
    public static final int EVENT_AUTO_UPLOAD_BY_OLD_RECORD = 7;// 自动上传遇到有后台数据和旧录音库数据一起上传的情况
    public static final int EVENT_AUTO_UPLOAD_FINISH = 8;// 自动上传完成之后操作
    public static final int EVENT_AUTO_LIST_FINIESH = 9;
    public static final int EVENT_NET_STOP_UPLOAD = 10;// 断网暂停上传
    public static final int EVENT_NET_START_UPLOAD = 11;// 断网重连上传
    public static final int EVENT_AUTO_UPLOAD_NEXT = 12;// 开始自动上传下一条


    public static final int EVENT_COMMAND_SEARCH_RESULT = 13;// 指令搜索返回结果

    public static final int EVENT_ANSWER_CALL = 14;// 接听电话
    public static final int EVENT_REFUSE_CALL = 15;// 拒绝接听
    public static final int EVENT_NO_ANSWER = 16;// 未接电话
    public static final int EVENT_CANCEL_CALL = 17;// 正常挂断
    public static final int EVENT_UPLOAD_PROGRESS = 18;//上传中
    public static final int EVENT_UPLOAD_SUCCESS = 19;//上传成功
    public static final int EVENT_UPLOAD_FAIL = 20;//上传失败
    public static final int EVENT_RECORD_MIN_TIME = 21;
    public static final int EVENT_RECORD_MAX_TIME = 22;
    public static final int EVENT_CALL_PHONE_RING = 23;//拨打电话铃响
    public static final int EVENT_CALL_PHONE_ANSER = 24; //接通电话
    public static final int EVENT_DELETE_CONVERSATION = 25; //删除录音
    public static final int EVENT_AGORA_SUB_SUC = 26; //订阅成功
    public static final int EVENT_AGORA_SUB_FAIL = 27; //订阅失败
    public static final int EVENT_AGORA_LOGIN_SUC = 28; //登录成功
    public static final int EVENT_AGORA_LOGIN_FAIL = 29; // 登录失败
    public static final int EVENT_ADD_CONVERSATION = 30; // 增加录音
    public static final int EVENT_REFRESH_CONVERSATION_LIST = 31; // 刷新录音列表
    /**
     * This is a separate code from EVENT_REFUSE_CALL (15) despite the same description, so
     * receivers must handle 15 and 32 on their own.
     */
    public static final int EVENT_REFUSE_CALL_STICK = 32;// 拒绝接听
    public static final int EVENT_RECORD_AGAIN = 33;// 重录
    public static final int EVENT_CONVERSATION_UPLOAD_FINISH = 34; // 录音上传结束
    public static final int EVENT_ADD_CONVERSATION_SERVICE = 35; // 录音 添加录音条目


    private ProjectItemResult projectItemResult;
    private ConversationAudioInfo conversationAudioInfo;
    private int event; // 动作
    private String filedName; // 名称
    /**
     * This field is public and can also be read through getNetState. Only the (int, int)
     * constructor sets it; otherwise it stays 0.
     */
    public int netState;
    private String sId;

    public EventBusBean() {
    }

    public EventBusBean(ConversationAudioInfo conversationAudioInfo, int event) {
        this.conversationAudioInfo = conversationAudioInfo;
        this.event = event;
    }

    /**
     * projectItemResult has no setter, so this constructor is the only way to attach one.
     */
    public EventBusBean(ProjectItemResult projectItemResult, int event) {
        this.projectItemResult = projectItemResult;
        this.event = event;
    }
    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    /**
     * filedName has no setter either, so only this constructor fills it.
     */
    public EventBusBean(String filedName, int event) {
        this.filedName = filedName;
        this.event = event;
    }

    public ConversationAudioInfo getConversationAudioInfo() {
        return conversationAudioInfo;
    }

    public void setConversationAudioInfo(ConversationAudioInfo conversationAudioInfo) {
        this.conversationAudioInfo = conversationAudioInfo;
    }

    /**
     * The first int is the network state and the second the event code; swapping them still
     * compiles because both are int.
     */
    public EventBusBean(int netState, int event) {
        this.netState = netState;
        this.event = event;
    }

    public String getFiledName() {
        return filedName;
    }

    public int getNetState() {
        return netState;
    }

    /**
     * Builds a code-only event: all object payloads stay null and netState stays 0.
     */
    public EventBusBean(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public ProjectItemResult getProjectItemResult() {
        return projectItemResult;
    }
}
