/*
 * Drives the call screen for ConversationAppView: it requests an RTC token, confirms a sid,
 * fetches server time and reports call duration through apiService, passing each result back to
 * the view. Each request builds a key-sorted TreeMap of parameters and hands the API call and a
 * BaseObserver to subscribe; the observer reaches the view through
 * ConversationAppPresenter.this.view. The presenter also plays a looping ring or dial tone through
 * the single player held in mp, tracked by a static ringing flag. It builds local audio records
 * for a finished call as well.
 */
package com.galbetia.activity.callapp;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.magic.common.net.NetException;
import com.galbetia.R;
import com.galbetia.bean.CodeBean;
import com.galbetia.bean.newbean.AudioInfoBean;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.GetNowTimeResult;
import com.galbetia.bean.newbean.RtcTokenResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.ParamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ConversationAppPresenter extends BasePresenter<ConversationAppView> {
  /**
   * Static, so every presenter instance shares it and it can be read without one. playRingtone
   * sets it true, and every stopRingtone call sets it false, even when no player was stopped.
   */
  public static boolean ringing = false;
  /**
   * The player currently looping a tone; stopRingtone sets it to null after stopping and releasing
   * it.
   */
  private MediaPlayer mp;

  public ConversationAppPresenter(BaseCommonActivity activity, ConversationAppView view) {
    super(activity, view);
  }

  /**
   * 获取RTC token
   *
   * @param channelId 通话id
   */
  public void showRtcToken(String channelId) {
    TreeMap<String, String> map = new TreeMap<>();
    map.put("channelName", ParamUtils.encode(channelId));
    subscribe(apiService.getRtcToken(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        RtcTokenResult result = (RtcTokenResult) t;
        handleRtcToken(result);
      }

      public void handleRtcToken(RtcTokenResult result) {
        // A null result or token calls nothing on the view, so in that case the caller hears of
        // neither success nor failure.
        if(result != null && result.getUid_token() != null){
          ConversationAppPresenter.this.view.showRtcToken(result.getUid_token());
        }
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
        // Network failures, unlike an empty token, are reported to the view through onRtcError.
        ConversationAppPresenter.this.view.onRtcError();
      }
    });
  }

  /** 确认sid */
  public void confirmSid(String sid) {
    TreeMap<String, String> map = new TreeMap<>();
    map.put("sid", ParamUtils.encode(sid));
    subscribe(apiService.recordAgain(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        CodeBean codeBean = (CodeBean) t;
        handleConfirm(codeBean);
      }

      public void handleConfirm(CodeBean result) {
        // The response body is not inspected, so any successful reply counts as confirmed. A
        // network error gets only the base handling, and onConfirmed is not called.
        ConversationAppPresenter.this.view.onConfirmed();
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
      }
    });
  }

  public void writeStream(OutputStream os, byte[] data) {
    if (os != null && data != null) {
      try {
        InputStream is = new ByteArrayInputStream(data);
        // Copies data to os in 2048-byte chunks. os is neither flushed nor closed here, and a null
        // os or data does nothing. For 5000 bytes the loop writes 2048, 2048, then 904.
        byte[] buff = new byte[2048];
        int len = 0;
        while ((len = is.read(buff)) != -1) {
          os.write(buff, 0, len);
        }
      } catch (IOException e) {
        e.printStackTrace();
        LogUtils.logToFile("写文件异常：", e.getMessage().toString());
      }
    }
  }

  /**
   * Behaves exactly like writeStream.
   */
  public void writeStreamCopy(OutputStream os, byte[] data) {
    if (os != null && data != null) {
      try {
        InputStream is = new ByteArrayInputStream(data);
        byte[] buff = new byte[2048];
        int len = 0;
        while ((len = is.read(buff)) != -1) {
          os.write(buff, 0, len);
        }
      } catch (IOException e) {
        e.printStackTrace();
        LogUtils.logToFile("写文件异常：", e.getMessage().toString());
      }
    }
  }

  public List<ConversationAudioInfo> buildAudioInfos(
      int role, CallDataContent content, String sourceData,
      String ownerNumber, String startTime, String stopTime,
      List<CheckUserAddProjectResult.AudioInfoBean> audioInfo
  ) {
    // Produces one record per audioInfo entry, so an empty list gives an empty result; audioInfo
    // and content must not be null. Call-level values such as theme, time limits, sample rate and
    // start and end times come from content and repeat on every record. sid, p_id and audio name
    // come from each entry.
    List<ConversationAudioInfo> infos = new ArrayList<>();
    for (CheckUserAddProjectResult.AudioInfoBean info : audioInfo) {
      ConversationAudioInfo item = new ConversationAudioInfo();
      item.setSid(info.getPid());
      item.setUserId(sourceData);
      item.setPId(info.getP_id());
      item.setGroupNumber(content.getTeamNumber());
      item.setMinTime(content.getMinTime());
      item.setMaxTime(content.getMaxTime());
      item.setDir_name(content.getDirName());
      item.setAudio_name(info.getAudio_name());
      item.setTheme(content.getTheme());
      item.setThemeId(NumberUtils.toInt(content.getThemeID()));
      item.setRecord_state(1);
      item.setRole(role);
      item.setCon_type(content.getCallType());
      item.setRole(role);
      item.setCallNumber(ownerNumber);
      item.setSampleRate(NumberUtils.toInt(content.getSampleRate()));
      item.setStart_time(startTime);
      item.setEnd_time(stopTime);
      // isTest is set only when the pair-call flag converts to 1; otherwise the record keeps its
      // default.
      if (NumberUtils.toInt(content.getIsPairCall()) == 1) { //配对测试
        item.setIsTest(true);
      }
      infos.add(item);
    }
    return infos;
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

      public void handleServerTime(GetNowTimeResult result) {
        // An empty or null time string falls back to the device clock in whole seconds: 1234567 ms
        // becomes "1234". Either way the view receives a value together with the caller's command
        // unchanged.
        if(!TextUtils.isEmpty(result.getTime())){
          ConversationAppPresenter.this.view.showServerTime(result.getTime(), mCommand);
        }else{
          ConversationAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", mCommand);
        }
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
        // A failed request gets the same local-clock fallback, so showServerTime is called on both
        // success and network error.
        ConversationAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", mCommand);
      }
    });
  }

  /**
   * Role 1 plays the tones resource and any other role plays the ring resource; the new player
   * replaces whatever mp held.
   */
  public void playRingtone(int role) {
    if (role == 1) {
      mp = createTonesPlayer();
    } else {
      mp = createRingPlayer();
    }
    ringing = true;
  }

  private MediaPlayer createRingPlayer() {
    return createPlayer(R.raw.basic_ring);
  }

  private MediaPlayer createTonesPlayer() {
    return createPlayer(R.raw.basic_tones);
  }

  public MediaPlayer createPlayer(int rawId) {
    // The returned player has already started and loops until stopped.
    MediaPlayer mPlayer = MediaPlayer.create(activity, rawId);
    mPlayer.setLooping(true);
    mPlayer.start();
    return mPlayer;
  }

  public void stopRingtone() {
    // Only a player that is currently playing is stopped and released. The flag below is cleared
    // regardless.
    if (mp != null && mp.isPlaying()) {
      mp.stop();
      mp.release();
      mp = null;
    }
    ringing = false;
  }

  /**
   * 提交时长
   *
   * @param sourceData 用户id
   * @param time       时长
   */
  public void submitAudioInfo(
      String aId, String sourceData, String time, String sid, List<AudioInfoBean> audioInfos) {
    // user_id, sid and the Gson-serialized audio_info are sent as given, while p_id and
    // length_time go through ParamUtils.encode.
    LogUtils.logError("duration" + time);
    TreeMap<String, String> map = new TreeMap<>();
    map.put("p_id", ParamUtils.encode(aId));
    map.put("user_id", sourceData);
    map.put("length_time", ParamUtils.encode(time));
    map.put("sid", sid);
    map.put("audio_info", GsonUtils.toJson(audioInfos));
    subscribe(apiService.operateAudioDuration(map), new BaseObserver(view) {
      @Override
      public void onSuccess(Object t) {
        // The reply is read as a server-time result and forwarded with command 2, whatever this
        // call was for. An empty time or a network error falls back to the local clock.
        GetNowTimeResult result = (GetNowTimeResult) t;
        handleServerTime(result);
      }

      public void handleServerTime(GetNowTimeResult result) {
        if(!TextUtils.isEmpty(result.getTime())){
          ConversationAppPresenter.this.view.showServerTime(result.getTime(), 2);
        }else{
          ConversationAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", 2);
        }
      }

      @Override
      public void handleNetError(NetException netException) {
        super.handleNetError(netException);
        ConversationAppPresenter.this.view.showServerTime(System.currentTimeMillis() / 1000 + "", 2);
      }
    });
  }
}
