/*
 * Lists recorded conversation audio, letting the user delete entries that are not uploaded and
 * play, pause, resume or stop one recording at a time. All rows share one PlayUtils player plus
 * the playing, paused, pausedElapsed and playingSid fields. Each row's play button keeps its own
 * step in an Integer view tag that the click listener reads. A Chronometer per row counts elapsed
 * playback, and its tick listener stops the player once the recording's duration is reached.
 * stopPlaying is public so a host screen can halt playback, and it rebinds all rows so their
 * buttons return to idle.
 */
package com.galbetia.adapter;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationRecordAdapter extends BaseQuickAdapter {

    /**
     * account and groupNumber together with a row's sid identify the database record that the
     * delete tap removes.
     */
    private String account;
    private String groupNumber;
    private String userPhone;
    private com.maple.recorder.player.PlayUtils recorder;
    /**
     * Audio files are looked up as audioDir/sid/audio_name, so this must be the directory that
     * holds one folder per sid.
     */
    private String audioDir;
    private boolean playing;   //播放状态
    /**
     * paused can be true while playing is false: a pause clears playing but keeps the player, and
     * the next start or stopPlaying stops it.
     */
    private boolean paused;   //暂停状态
    /**
     * Milliseconds already played when pause was tapped, used to move the timer base back on
     * resume.
     */
    private long pausedElapsed;
    private String playingSid;   //播放中的对话
    /**
     * Every tapped play button is appended, repeats included, so starting a new playback can reset
     * the tags of buttons on other rows.
     */
    private List<ImageView> playingViews = new ArrayList<>();  //点击过的播放按钮集合

    public ConversationRecordAdapter(String account, String groupNumber, String audioDir) {
        super(R.layout.item_conversation_record);
        this.account = account;
        this.groupNumber = groupNumber;
        this.audioDir = audioDir;
        // The stored phone must be present, since uploaded rows compare it with equals against the
        // receiving account.
        userPhone = PreferenceHelper.getInstance().getString("phone");
    }


    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (ConversationAudioInfo) item);
    }

    protected void bindItem(@NonNull final BaseViewHolder helper, final ConversationAudioInfo info) {

        TextView deleteTv = helper.getView(R.id.delete_tv);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion touches the database first, then the list, using the row position at
                // tap time so earlier removals don't target the wrong row.
                if (info.getUpload_state() == 1) {    //已上传，不可删除
                    ToastUtils.showToast(mContext, mContext.getString(R.string.delete_hint));
                } else {
                    AudioDbHelper.getInstance().deleteAudio(account, groupNumber, info.getSid());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.delete_success));
                    remove(helper.getAdapterPosition());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusBean(25));
                }

            }
        });


        // For upload_state 1 the direction icon is derived from whether the receiving account
        // equals the stored phone. For other states it comes from the isCaller flag, and rows
        // whose valid is not 1 get the invalid icon instead.
        if (info.getUpload_state() == 1) {    //已上传

            if (userPhone.equals(info.getReceive_account())) {
                helper.setImageResource(R.id.type_img, R.mipmap.icon_jieru);
            } else {
                helper.setImageResource(R.id.type_img, R.mipmap.icon_bochu);
            }

        } else {    //录制中

            if (info.getValid() == 1) {    //有效
                if (info.getIsCaller()) {    //是否为呼出
                    helper.setImageResource(R.id.type_img, R.mipmap.icon_bochu);
                } else {
                    helper.setImageResource(R.id.type_img, R.mipmap.icon_jieru);
                }
            } else {
                helper.setImageResource(R.id.type_img, R.mipmap.icon_invalid);
            }

        }

        String duration;
        try {
            // getDuration is formatted as the total length after a slash, next to the running
            // chronometer; a formatting failure falls back to "/00:00".
            duration = "/" + CodeCountDownTimer.formatMinutesSeconds(info.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
            duration = "/00:00";
        }

        String theme = info.getTheme();
        if (theme == null) {
            theme = "";
        }
        final TextView stateView = helper.getView(R.id.state_tv);
        String recordTime = com.magic.common.util.DateUtil.formatDate(NumberUtils.toLong(info.getStart_time()), "yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.call_phone_num_tv, info.getCallNumber())
                .setText(R.id.theme_tv, mContext.getString(R.string.theme) + "：" + theme)
                .setText(R.id.time_tv, recordTime)
                .setText(R.id.record_time_tv, duration);


        if (info.getUpload_state() == 1) {    //已上传
            if (info.isLocalHave()) {   // 本地未删除录音文件
                stateView.setText(mContext.getString(R.string.Long_Uploaded));
            } else {    //已上传被删除
                stateView.setText(mContext.getString(R.string.Long_Uploaded_no));
            }
        } else {    //录制中
            if (info.getValid() == 1) {    //有效
                stateView.setText(mContext.getString(R.string.record_isrecord));
            } else {
                stateView.setText(mContext.getString(R.string.invalid));
            }
        }

        final Chronometer timer = helper.getView(R.id.time_chro);
        final ImageView playImg = helper.getView(R.id.play_img);
        // Play button tag states: 1 is idle, 2 is running with the pause icon, and 3 is halted
        // after a pause tap. A rebind keeps the running row at 2 with its icon and timer; every
        // other row, a paused one too, goes back to 1 with the play icon and a zero timer.
        boolean playingRow = playing && TextUtils.equals(playingSid, info.getSid());
        playImg.setTag(playingRow ? 2 : 1);
        if (!playingRow) {
            playImg.setImageResource(R.mipmap.icon_play);
            timer.stop();
            timer.setBase(SystemClock.elapsedRealtime());
        }

        helper.getView(R.id.play_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playingViews.add(playImg);
                // For audioDir "/data/rec", sid "s1" and audio name "a.mp3" the path is
                // "/data/rec/s1/a.mp3".
                final String audioPath = audioDir + "/" + info.getSid() + "/" + info.getAudio_name();
                if (!StorageUtils.fileExists(audioPath)) {
                    // A missing file gets one of two messages, chosen by valid being 0 or not.
                    if (info.getValid() == 0) {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.audio_invalid));
                    } else {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.record_unphone));
                    }
                } else {
                    int tag = (int) playImg.getTag();

                    if (tag == 1) {

                        // Another row is already playing, so this tap is refused until that
                        // playback is stopped or paused.
                        if (playing) {
                            ToastUtils.showToast(mContext, mContext.getString(R.string.Long_stopPlay));
                        } else {
                            for (ImageView i : playingViews) {
                                i.setTag(1);
                            }
                            setPlaying(true);
                            playingSid = info.getSid();
                            // A paused player from an earlier row is still open, so it is stopped
                            // before a new PlayUtils replaces it.
                            if (recorder != null && paused) {
                                recorder.stopPlaying();
                            }
                            paused = false;
                            recorder = new com.maple.recorder.player.PlayUtils();
                            recorder.startPlaying(audioPath);
                            timer.setBase(SystemClock.elapsedRealtime());
                            timer.start();
                            playImg.setTag(2);
                            playImg.setImageResource(R.mipmap.icon_pause);
                            timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                @Override
                                public void onChronometerTick(Chronometer chronometer) {
                                    // duration is parsed on each tick, and an unparseable value
                                    // leaves 0, so the first tick ends playback. For duration
                                    // "30", playback ends once 30000 ms have elapsed since the
                                    // base.
                                    int duration = 0;
                                    try {
                                        duration = Integer.valueOf(info.getDuration());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (SystemClock.elapsedRealtime() - chronometer.getBase() >= duration * 1000) {
                                        if (recorder != null) {
                                            if (recorder.isPlaying()) {
                                                recorder.stopPlaying();
                                            }
                                        }
                                        chronometer.stop();
                                        playImg.setTag(1);
                                        chronometer.setBase(SystemClock.elapsedRealtime());
                                        playImg.setImageResource(R.mipmap.icon_play);
                                        setPlaying(false);
                                    }
                                }
                            });
                        }

                    } else if (tag == 2) {
                        // Pausing clears playing while setting paused, which lets another row
                        // start and stop this player, and records elapsed time so the timer can
                        // continue from it.
                        recorder.pausePlay();
                        playImg.setImageResource(R.mipmap.icon_play);
                        setPlaying(false);
                        playImg.setTag(3);
                        paused = true;
                        pausedElapsed = SystemClock.elapsedRealtime() - timer.getBase();
                        timer.stop();
                    } else if (tag == 3) {
                        recorder.resumePlay();
                        paused = false;
                        // Shifting the base back by pausedElapsed resumes the count: paused at
                        // 12000 ms, the timer reads 12000 again right after resume.
                        timer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
                        timer.start();
                        playImg.setTag(2);
                        playImg.setImageResource(R.mipmap.icon_pause);
                    }
                }
            }
        });

        helper.getView(R.id.stop_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopPlaying may already rebind every row; the resets below still run for this
                // row when nothing was playing.
                stopPlaying();
                playImg.setTag(1);
                timer.stop();
                timer.setBase(SystemClock.elapsedRealtime());
                playImg.setImageResource(R.mipmap.icon_play);
                setPlaying(false);
            }
        });


    }

    /**
     * 停止播放
     */
    public void stopPlaying() {
        // Clears the flag and rebinds all rows only when the recorder is playing or paused. Otherwise
        // nothing changes.
        if (recorder != null) {
            if (recorder.isPlaying() || paused) {
                recorder.stopPlaying();
                paused = false;
                setPlaying(false);
                // The rebind makes playingRow false for every row, so each holder gets the play
                // icon, tag 1 and a zeroed timer.
                notifyDataSetChanged();
            }
        }
    }

}
