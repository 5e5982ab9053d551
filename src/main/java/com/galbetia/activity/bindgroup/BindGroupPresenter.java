/*
 * Runs the network requests and the ringing audio behind a BindGroupView. Each fetch method
 * follows the same pattern. It builds a key-sorted TreeMap of parameters, most of them passed
 * through ParamUtils.encode. It subscribes to one apiService call through the base class and hands
 * the result to the matching view callback. Error handlers call the base handling first, and some
 * then notify the view. The build methods only assemble beans from data the caller already holds.
 * A looping MediaPlayer plays a ring or a tone from startRinging until stopRinging, and the static
 * isRinging flag mirrors that state.
 */
package com.galbetia.activity.bindgroup;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.bean.CodeBean;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.GetNowTimeResult;
import com.galbetia.bean.newbean.RtcTokenResult;
import com.galbetia.bean.newbean.RtmTokenResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 绑定小组页面的 Presenter
 */

public class BindGroupPresenter extends BasePresenter<BindGroupView> {
    /**
     * The player started by startRinging; it is null before any ringing and after stopRinging has
     * released a playing player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Static, so every instance shares one value and it can be read without an instance;
     * startRinging sets it true and stopRinging sets it false.
     */
    public static boolean isRinging;

    public BindGroupPresenter(BaseCommonActivity activity, BindGroupView view) {
        super(activity, view);
    }

    public void fetchRtmToken() {
        TreeMap<String, String> map = new TreeMap<>();
        // The user id is the stored "phone" preference, encoded; the token reaches the view only
        // when the result, its token and the view are all non-null.
        map.put("user_id", ParamUtils.encode(PreferenceHelper.getInstance().getString("phone")));
        subscribe(apiService.getRtmToken(map), new BaseObserver<RtmTokenResult>(view) {
            @Override
            public void onSuccess(RtmTokenResult result) {
                notifyRtmToken(result);
            }

            private void notifyRtmToken(RtmTokenResult result) {
                if (result != null && result.getToken() != null && BindGroupPresenter.this.view != null) {
                    BindGroupPresenter.this.view.onRtmToken(result.getToken());
                }
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }
        });
    }

    public void checkUserAddProject(String pId, String userId, String projectMobile) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("p_id", ParamUtils.encode(pId));
        map.put("account", ParamUtils.encode(projectMobile));
        // user_id is sent exactly as given, unlike p_id and account, which are encoded.
        map.put("user_id", userId);
        subscribe(apiService.checkUserAddProject(map), new BaseObserver<CheckUserAddProjectResult>(view) {
            @Override
            public void onSuccess(CheckUserAddProjectResult result) {
                notifyUserChecked(result);
            }


            private void notifyUserChecked(CheckUserAddProjectResult result) {
                BindGroupPresenter.this.view.onUserChecked(result);
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }
        });
    }

    public void fetchCode(String uniqueMobile, String uuid) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", ParamUtils.encode(uniqueMobile));
        map.put("p_id", ParamUtils.encode(uuid));
        // The request goes to finishTestProject, with the mobile number sent as id and the uuid
        // argument as p_id; the returned CodeBean goes to showCode.
        subscribe(apiService.finishTestProject(map), new BaseObserver<CodeBean>(view) {
            @Override
            public void onSuccess(CodeBean result) {
                notifyCode(result);
            }


            private void notifyCode(CodeBean result) {
                BindGroupPresenter.this.view.showCode(result);
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
            }
        });
    }

    public CallDataContent buildCallData(String remoteMobile, String localMobile, CheckUserAddProjectResult result, CallDataContent callDataContent) {
        // Builds a new object and only reads callDataContent. Project fields, sample rate and hint
        // come from callDataContent, while the channel and receive info come from the check
        // result. The call is flagged as a pair call with a fixed team name. Both callDataContent
        // and result must be non-null.
        CallDataContent data = new CallDataContent();
        data.setDirName(callDataContent.getDirName());
        data.setProjectName(callDataContent.getProjectName());
        data.setpId(callDataContent.getpId());
        data.setMinTime(callDataContent.getMinTime());
        data.setMaxTime(callDataContent.getMaxTime());


        data.setDialMobile(remoteMobile);
        data.setPmTip(callDataContent.getHint_info());
        data.setTeamNumber("测试");
        data.setOwnerMobile(localMobile);
        data.setChannelId(result.getChannel_number());
        data.setSampleRate(callDataContent.getSampleRate());
        data.setIsPairCall("1");
        data.setReceiveInfo(result.getReceive_info());
        return data;
    }

    public void fetchRtcToken(String channelId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("channelName", ParamUtils.encode(channelId));
        subscribe(apiService.getRtcToken(map), new BaseObserver<RtcTokenResult>(view) {
            @Override
            public void onSuccess(RtcTokenResult result) {
                notifyRtcToken(result);
            }

            private void notifyRtcToken(RtcTokenResult result) {
                // A null result or token produces no callback, whereas every network error reaches
                // onRtcError after the base handling.
                if (result != null && result.getUid_token() != null) {
                    BindGroupPresenter.this.view.onRtcToken(result.getUid_token());
                }
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
                BindGroupPresenter.this.view.onRtcError();
            }
        });
    }

    /**
     * Produces one ConversationAudioInfo per audio entry, in the same order; a null list gives an
     * empty list. Every entry shares the session path, user, project, call number and time range.
     * Each is marked as a test record with role 1 and record_state 1.
     */
    public List<ConversationAudioInfo> buildAudioInfos(String dirPath, CallDataContent callDataContent, String phone, String userId, String startTime, String endTime, List<CheckUserAddProjectResult.AudioInfoBean> audioInfoBean) {
        List<ConversationAudioInfo> list = new ArrayList<>();
        if (audioInfoBean != null) {
            for (CheckUserAddProjectResult.AudioInfoBean audioInfo : audioInfoBean) {
                ConversationAudioInfo info = new ConversationAudioInfo();
                info.setSid(dirPath);
                info.setUserId(userId);
                info.setPId(callDataContent.getpId());
                info.setDir_name(callDataContent.getDirName());
                info.setAudio_name(audioInfo.getAudio_name());
                info.setTheme(callDataContent.getTheme());
                info.setRecord_state(1);
                info.setCon_type(callDataContent.getCallType());
                info.setIsTest(true);
                info.setRole(1);
                info.setCallNumber(phone);
                info.setStart_time(startTime);
                info.setEnd_time(endTime);
                list.add(info);
            }
        }
        return list;
    }

    public void fetchNowTime(int remainTime) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", ParamUtils.encode("1"));
        subscribe(apiService.getNowTime(map), new BaseObserver<GetNowTimeResult>(view) {
            @Override
            public void onSuccess(GetNowTimeResult result) {
                notifyNowTime(result);
            }


            private void notifyNowTime(GetNowTimeResult result) {
                // The server's time string is used when non-empty. Otherwise, and on network
                // error, the device clock in whole seconds is used, so 12345 ms becomes "12".
                // remainTime is passed through unchanged in every case.
                if (!TextUtils.isEmpty(result.getTime())) {
                    BindGroupPresenter.this.view.onNowTime(result.getTime(), remainTime);
                } else {
                    BindGroupPresenter.this.view.onNowTime(System.currentTimeMillis() / 1000 + "", remainTime);
                }
            }

            @Override
            public void handleNetError(NetException e) {
                super.handleNetError(e);
                BindGroupPresenter.this.view.onNowTime(System.currentTimeMillis() / 1000 + "", remainTime);
            }
        });
    }

    public void startRinging(int ringing) {
        // ringing == 1 plays the tone resource; any other value plays the ring resource.
        if (ringing == 1) {
            mediaPlayer = createTonePlayer();
        } else {
            mediaPlayer = createRingPlayer();
        }
        isRinging = true;
    }

    private MediaPlayer createRingPlayer() {
        return startLoopPlayer(R.raw.basic_ring);
    }

    private MediaPlayer createTonePlayer() {
        return startLoopPlayer(R.raw.basic_tones);
    }

    public MediaPlayer startLoopPlayer(int resId) {
        // MediaPlayer.create prepares the player from the raw resource; looping keeps it playing
        // until stopRinging stops it.
        MediaPlayer player = MediaPlayer.create(activity, resId);
        player.setLooping(true);
        player.start();
        return player;
    }

    public void stopRinging() {
        // Only a player that is still playing is stopped and released; isRinging is reset to false
        // either way.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isRinging = false;
    }

    /**
     * Copies message to os in chunks of up to 2048 bytes; for example, 5000 bytes go out as writes
     * of 2048, 2048 and 904. An IOException ends the copy after its stack trace is printed, and os
     * stays open for the caller.
     */
    public void writeBytes(OutputStream os, byte[] message) {
        try {
            InputStream is = new ByteArrayInputStream(message);
            final byte[] buff = new byte[2048];
            int read = 0;
            while ((read = is.read(buff)) != -1) {
                os.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same chunked copy as writeBytes, with the same 2048-byte buffer and the same
     * error handling.
     */
    public void writeBytesCopy(OutputStream os, byte[] message) {
        try {
            InputStream is = new ByteArrayInputStream(message);
            final byte[] buff = new byte[2048];
            int read = 0;
            while ((read = is.read(buff)) != -1) {
                os.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
