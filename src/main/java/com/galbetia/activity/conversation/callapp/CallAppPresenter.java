/*
 * Supports the call setup screen behind CallAppView: it requests call info, an RTM token, an RTC
 * token and the server time, and reports call duration. Each request goes through subscribe with a
 * BaseObserver that forwards the result to the view. The presenter also merges the server's call
 * info into a new CallDataContent, plays a looping tone through the single player in mp, and
 * builds a colored min/max duration hint. It writes raw audio bytes to streams and builds local
 * audio records for a call. The stored "phone" preference supplies the user's own number for both
 * the RTM request and the built call content.
 */
package com.galbetia.activity.conversation.callapp;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.GetNowTimeResult;
import com.galbetia.bean.newbean.RtcTokenResult;
import com.galbetia.bean.newbean.RtmTokenResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CallAppPresenter extends BasePresenter<CallAppView> {
  /**
   * Set by startRingtone; it stays set until stopRingtone finds it playing and releases it.
   */
  private MediaPlayer mp;

  public CallAppPresenter(BaseCommonActivity activity, CallAppView view) {
    super(activity, view);
  }

  public void fetchCallInfo(final CallDataContent callData, String dataSource) {
    TreeMap<String, String> map = new TreeMap<>();
    // Captured as final so the callback can hand the dialed number back along with the result.
    final String dialMobile = callData.getDialMobile();
    map.put("p_id", ParamUtils.encode(callData.getpId()));
    // user_id is sent as given, while the other values go through ParamUtils.encode.
    map.put("user_id", dataSource);
    map.put("account", ParamUtils.encode(dialMobile));
    map.put("type", ParamUtils.encode(callData.getCallType()));
    subscribe(apiService.checkUserAddProject(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        CheckUserAddProjectResult result = (CheckUserAddProjectResult) t;
        handleCallInfo(result);
      }

      public void handleCallInfo(CheckUserAddProjectResult result) {
        CallAppPresenter.this.view.showCallInfo(result, dialMobile);
      }

      @Override
      public void handleNetError(NetException netException) {
        // Failures get only the base handling; showCallInfo is not called, so the view gets no
        // callback on error.
        super.handleNetError(netException);
      }
    });
  }

  public void fetchRtmToken() {
    TreeMap<String, String> map = new TreeMap<>();
    // The user's own number from the "phone" preference serves as the RTM user id.
    String mobile = PreferenceHelper.getInstance().getString("phone");
    map.put("user_id", ParamUtils.encode(mobile));
    subscribe(apiService.getRtmToken(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        RtmTokenResult result = (RtmTokenResult) t;
        handleRtmToken(result);
      }

      public void handleRtmToken(RtmTokenResult result) {
        // A null result or token produces no view call.
        if (result != null && result.getToken() != null) {
          CallAppPresenter.this.view.showRtmToken(result.getToken());
        }
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
      }
    });
  }

  /**
   * 获取服务器时间，请求失败或时间为空时使用本地时间
   *
   * @param mCommand 原样回传给界面
   */
  public void fetchServerTime(final int mCommand) {
    TreeMap<String, String> map = new TreeMap<>();
    map.put("type", ParamUtils.encode("1"));
    subscribe(apiService.getNowTime(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        GetNowTimeResult result = (GetNowTimeResult) t;
        handleServerTime(result);
      }

      // An empty or null time falls back to the device clock in whole seconds: 1234567 ms gives
      // "1234". The command is passed back as received.
      public void handleServerTime(GetNowTimeResult result) {
        if(!TextUtils.isEmpty(result.getTime())){
          CallAppPresenter.this.view.showServerTime(result.getTime(), mCommand);
        }else{
          CallAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", mCommand);
        }
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
        CallAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", mCommand);
      }
    });
  }

  public void reportCallDuration(
      final String projectID, final String sourceData, final String time) {
    LogUtils.logError("duration" + time);
    TreeMap<String, String> map = new TreeMap<>();
    map.put("p_id", ParamUtils.encode(projectID));
    map.put("user_id", sourceData);
    map.put("length_time", ParamUtils.encode(time));
    // The reply is read as a server-time result and forwarded with command 2. An empty time or a
    // network error falls back to the local clock.
    subscribe(apiService.operateAudioDuration(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        GetNowTimeResult result = (GetNowTimeResult) t;
        handleServerTime(result);
      }

      public void handleServerTime(GetNowTimeResult result) {
        if (!TextUtils.isEmpty(result.getTime())) {
          CallAppPresenter.this.view.showServerTime(result.getTime(), 2);
        } else {
          CallAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", 2);
        }
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
        CallAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", 2);
      }
    });
  }

  public void fetchRtcToken(String channelId) {
    TreeMap<String, String> map = new TreeMap<>();
    map.put("channelName", ParamUtils.encode(channelId));
    subscribe(apiService.getRtcToken(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        RtcTokenResult result = (RtcTokenResult) t;
        handleRtcToken(result);
      }

      public void handleRtcToken(RtcTokenResult result) {
        if (result != null && result.getUid_token() != null) {
          CallAppPresenter.this.view.showRtcToken(result.getUid_token());
        }
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
        // Only network failures reach onRtcTokenFailed; a successful reply with a null token is
        // ignored.
        CallAppPresenter.this.view.onRtcTokenFailed();
      }
    });
  }

  public CallDataContent buildCallContent(
      String dialMobile,
      CheckUserAddProjectResult callInfo,
      CallDataContent callDataContent) {
    // Builds a fresh object rather than editing callDataContent. Receive info and channel number
    // come from the server result, the owner number from the "phone" preference, and the rest from
    // the previous call data. Fields not set here, such as team number, theme id and pair-call
    // flag, keep the new object's defaults.
    CallDataContent content = new CallDataContent();
    content.setReceiveInfo(callInfo.getReceive_info());
    content.setTheme(callDataContent.getTheme());
    content.setCallType(callDataContent.getCallType());
    content.setDirName(callDataContent.getDirName());
    content.setProjectName(callDataContent.getProjectName());
    content.setpId(callDataContent.getpId());
    content.setMinTime(callDataContent.getMinTime());
    content.setMaxTime(callDataContent.getMaxTime());
    content.setOwnerMobile(PreferenceHelper.getInstance().getString("phone"));
    content.setDialMobile(dialMobile);
    content.setChannelId(callInfo.getChannel_number());
    content.setSampleRate(callDataContent.getSampleRate());
    return content;
  }

  /**
   * The dialing side hears the tones resource and the receiving side the ring resource; any
   * earlier player in mp is replaced.
   */
  public void startRingtone(boolean isDialerRole) {
    if (isDialerRole) {
      mp = createTonesPlayer();
    } else {
      mp = createRingPlayer();
    }
  }

  private MediaPlayer createRingPlayer() {
    return createPlayer(R.raw.basic_ring);
  }

  private MediaPlayer createTonesPlayer() {
    return createPlayer(R.raw.basic_tones);
  }

  public MediaPlayer createPlayer(int rawId) {
    MediaPlayer mPlayer = MediaPlayer.create(activity, rawId);
    mPlayer.setLooping(true);
    mPlayer.start();
    return mPlayer;
  }

  public void stopRingtone() {
    // A player that exists but is not playing is left in mp untouched.
    if (mp != null && mp.isPlaying()) {
      mp.stop();
      mp.release();
      mp = null;
    }
  }

  /**
   * The text is built as min label, min, seconds unit, max label, max, seconds unit; the empty
   * appends add nothing.
   */
  public SpannableStringBuilder buildDurationHint(String min, String max) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(activity.getString(R.string.min_time_hint))
        .append(min)
        .append("")
        .append(activity.getString(R.string.time_second_s))
        .append(activity.getString(R.string.max_time_hint))
        .append(max)
        .append("")
        .append(activity.getString(R.string.time_second_s));

    SpannableStringBuilder style;
    try {
      // Splits the text at the first full-width comma. If there is none, this is -1, the span
      // calls throw, and the catch returns the uncolored text.
      int maxIndex = buffer.indexOf("，");
      // 0 最小 1 最大
      int[] colorInt = new int[2];
      // Fixed character counts. colorInt[0] ends the leading dark-gray run, and maxFixLength is
      // the dark-gray run after the comma, so both must fit the resource strings' lengths.
      int maxFixLength = 5;

      Locale local = PreferenceUtils.getLanguage(activity);
      // Only a locale whose string is exactly "en" gets the offsets 22 and 22. "en_US" and every
      // other locale use 8 and 5.
      if (local != null && local.toString().equals("en")) { // 英语
        maxFixLength = 22;
        colorInt[0] = 22;
      } else {
        colorInt[0] = 8;
      }

      style = new SpannableStringBuilder(buffer.toString());

      ForegroundColorSpan spanColorBlack = new ForegroundColorSpan(Color.parseColor("#333333"));
      ForegroundColorSpan spanColorRed = new ForegroundColorSpan(Color.parseColor("#E2473E"));
      ForegroundColorSpan spanColorEnd = new ForegroundColorSpan(Color.parseColor("#E2473E"));
      ForegroundColorSpan spanColorBlackMid = new ForegroundColorSpan(Color.parseColor("#333333"));
      // Take a non-English text of length 20 with the comma at index 10. The spans come out dark
      // gray for 0–8, red for 8–10, dark gray for 11–16 and red for 16–20, and the comma itself
      // gets no span. An offset past the text length throws and falls back to plain text.
      style.setSpan(spanColorBlack, 0, colorInt[0], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      style.setSpan(spanColorRed, colorInt[0], maxIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      style.setSpan(
          spanColorBlackMid,
          maxIndex + 1,
          maxIndex + 1 + maxFixLength,
          Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      style.setSpan(
          spanColorEnd,
          maxIndex + 1 + maxFixLength,
          buffer.length(),
          Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    } catch (Exception e) {
      e.printStackTrace();
      return new SpannableStringBuilder(buffer.toString());
    }
    return style;
  }

  /**
   * Writes the whole array in one call and leaves os open; an IOException is only printed.
   */
  public void writeStream(OutputStream os, byte[] data) {
    try {
      os.write(data);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Identical to writeStream.
   */
  public void writeStreamCopy(OutputStream os, byte[] data) {
    try {
      os.write(data);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public List<ConversationAudioInfo> buildAudioInfos(
      int role, CallDataContent mCallData, String sourceData,
      boolean isSender, String startTime,
      String stopTime, boolean canUpdateInfo,
      List<CheckUserAddProjectResult.AudioInfoBean> audioInfo,
      int duration, String ownerSid) {
    List<ConversationAudioInfo> infos = new ArrayList<>();
    // Role 0 with audio items and canUpdateInfo set gives one full record per item. Role 0
    // otherwise gives a single placeholder with item type -2, and any other role gives a single
    // placeholder carrying that role.
    if (role == 0) {
      if (audioInfo != null && canUpdateInfo) {
        for (CheckUserAddProjectResult.AudioInfoBean item : audioInfo) {
          ConversationAudioInfo info = new ConversationAudioInfo();
          info.setSid(item.getPid());
          info.setUserId(sourceData);
          info.setPId(item.getP_id());
          info.setDir_name(mCallData.getDirName());
          info.setAudio_name(item.getAudio_name());
          info.setTheme(mCallData.getTheme());
          info.setRecord_state(1);
          info.setDuration(duration);
          info.setCon_type(mCallData.getCallType());
          info.setItemType(role);
          // When isSender is set, the record takes the owner's number with isCaller false;
          // otherwise it takes the dialed number with isCaller true.
          if (isSender && mCallData != null) {
            info.setIsCaller(false);
            info.setCallNumber(mCallData.getOwnerMobile());
          } else {
            info.setCallNumber(mCallData.getDialMobile());
            info.setIsCaller(true);
          }
          info.setStart_time(startTime);
          info.setEnd_time(stopTime);
          info.setValid(1);
          infos.add(info);
        }
      } else {
        infos = buildSingleAudioInfo(mCallData, -2, sourceData, isSender, ownerSid);
      }
    } else {
      infos = buildSingleAudioInfo(mCallData, role, sourceData, isSender, ownerSid);
    }
    return infos;
  }

  public List<ConversationAudioInfo> buildSingleAudioInfo(
      CallDataContent callData, int role, String sourceData, boolean isSender, String ownerSid) {
    List<ConversationAudioInfo> infos;
    infos = new ArrayList<>();
    // Creates one record with only theme, user, sid, p_id, number and item type set, plus a start
    // time from the device clock in whole seconds. No end time, duration, state or validity is
    // filled in.
    ConversationAudioInfo info = new ConversationAudioInfo();
    info.setTheme(callData.getTheme());
    info.setUserId(sourceData);
    info.setSid(ownerSid);
    info.setPId(callData.getpId());
    info.setStart_time(System.currentTimeMillis() / 1000 + "");
    if (isSender) {
      info.setCallNumber(callData.getOwnerMobile());
    } else {
      info.setCallNumber(callData.getDialMobile());
    }
    info.setItemType(role);
    infos.add(info);
    return infos;
  }
}
