/*
 * Lists long audio recordings with their name, theme, duration and upload status, and plays a
 * recording's WAV file from basePath when its play button is tapped. A Chronometer on the row
 * counts up from the start of playback, and its tick listener stops the player once the elapsed
 * time reaches the item's audio length. The recorder and playing fields are shared by all rows, so
 * one recording plays at a time. stopPlayback ends playback from outside and rebinds the list so
 * every row returns to its idle look.
 */
package com.galbetia.adapter;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.ToastUtils;
import com.maple.recorder.player.AudioPlayer;

public class RecordLongAdapter extends BaseQuickAdapter<AudioInfo, BaseViewHolder> {
    /**
     * Player for the recording now playing; a new instance replaces it on each start and stays in
     * place after stopping.
     */
    private AudioPlayer recorder;
    /**
     * Joined directly with file_name and ".wav", so it needs its own trailing separator.
     */
    private String basePath;
    /**
     * Set when a playback starts and cleared when the button, the tick listener or stopPlayback
     * stops it; while it is set, rebinding leaves play buttons and timers alone.
     */
    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public RecordLongAdapter(String basePath) {
        super(R.layout.item_record_long, null);
        this.basePath = basePath;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, AudioInfo s) {
        bindAudio(baseViewHolder, s);
    }


    protected void bindAudio(@NonNull BaseViewHolder helper, final AudioInfo item) {
        final Chronometer time_chro = helper.getView(R.id.time_chro);
        final TextView play_tv = helper.getView(R.id.play_tv);

        String theme = item.getAudio_theme();
        if (theme == null) {
            theme = "";
        }

        String time = "/00:00";
        try {
            // A null audio time counts as "0"; a non-numeric one throws, is caught, and leaves the
            // label at "/00:00".
            int audioTime = Integer.valueOf(item.getAudioTime() == null ? "0" : item.getAudioTime());
            time = "/" + CodeCountDownTimer.formatMinutesSeconds(audioTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stat "1" appends an uploaded or not-uploaded suffix to the name and hides the edit and
        // re-record views; other stat values leave those views' visibility unchanged.
        if (TextUtils.equals("1", item.getStat())) {
            // Record state 1 shows the recorded block, which includes the duration label; any
            // other state shows the not-recorded block, which has its own name and theme views.
            if (item.getRecordState() == 1) {
                helper.setGone(R.id.no_record_con, false)
                        .setGone(R.id.record_content_con, true)
                        .setText(R.id.audio_name_tv1, item.getFile_name() + mContext.getString(R.string.Long_Uploaded))
                        .setText(R.id.theme_tv1, mContext.getString(R.string.theme) + "：" + theme)
                        .setText(R.id.record_time_tv, time)
                        .setGone(R.id.edit_img1, false)
                        .setGone(R.id.re_record_tv, false);
            } else {
                helper.setGone(R.id.no_record_con, true)
                        .setGone(R.id.record_content_con, false)
                        .setText(R.id.audio_name_tv, item.getFile_name() + mContext.getString(R.string.Long_Uploaded_no))
                        .setText(R.id.theme_tv, mContext.getString(R.string.theme) + "：" + theme)
                        .setGone(R.id.edit_img, false);
            }
        } else {
            if (item.getRecordState() == 1) {
                helper.setGone(R.id.no_record_con, false)
                        .setGone(R.id.record_content_con, true)
                        .setText(R.id.audio_name_tv1, item.getFile_name())
                        .setText(R.id.theme_tv1, mContext.getString(R.string.theme) + "：" + theme)
                        .setText(R.id.record_time_tv, time);
            } else {
                helper.setGone(R.id.no_record_con, true)
                        .setGone(R.id.record_content_con, false)
                        .setText(R.id.audio_name_tv, item.getFile_name())
                        .setText(R.id.theme_tv, mContext.getString(R.string.theme) + "：" + theme);
            }
        }
        // Taps on these views go to the adapter's item-child click listener rather than being
        // handled here.
        helper.addOnClickListener(R.id.edit_img, R.id.edit_img1, R.id.re_record_tv);
        // The reset runs only while nothing plays, so a rebind during playback does not stop the
        // running row's timer or relabel its stop button.
        if (!playing) {
            play_tv.setText(R.string.Long_play);
            time_chro.stop();
            time_chro.setBase(SystemClock.elapsedRealtime());
        }
        helper.getView(R.id.play_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = basePath + item.getFile_name() + ".wav";
                LogUtils.logError(fileName);
                if (!StorageUtils.fileExists(fileName)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.record_unphone));
                    return;
                }

                // The button text holds the toggle state: the play label starts playback and any
                // other text stops it.
                String content = play_tv.getText().toString();
                if (TextUtils.equals(mContext.getString(R.string.Long_play), content)) {
                    // Refuses to start a second playback while the shared flag says one is already
                    // running.
                    if (playing) {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.Long_stopPlay));
                        return;
                    }
                    setPlaying(true);
                    recorder = new AudioPlayer();

                    recorder.play(fileName);

                    time_chro.setBase(SystemClock.elapsedRealtime());
                    //启动计时器
                    time_chro.start();
                    play_tv.setText(mContext.getString(R.string.Long_stop));

                    time_chro.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            int audioTime = 0;
                            try {
                                // Read again on every tick; a null or non-numeric value becomes 0,
                                // which stops playback on the first tick.
                                audioTime = Integer.valueOf(item.getAudioTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //计时达到音频时长后停止播放
                            if ((SystemClock.elapsedRealtime() - chronometer.getBase()) >= audioTime * 1000) {
                                if (recorder != null && recorder.isPlaying()) {
                                    recorder.stop();
                                }
                                chronometer.stop();
                                chronometer.setBase(SystemClock.elapsedRealtime());
                                play_tv.setText(mContext.getString(R.string.Long_play));
                                setPlaying(false);
                            }
                        }
                    });
                } else {
                    // Halts the player if it is still running, then resets this row's timer and
                    // label and clears the shared flag.
                    if (recorder != null && recorder.isPlaying()) {
                        recorder.stop();
                    }
                    time_chro.stop();
                    time_chro.setBase(SystemClock.elapsedRealtime());
                    play_tv.setText(mContext.getString(R.string.Long_play));
                    setPlaying(false);
                }

            }
        });
    }
    /**
     * Acts only while the shared player reports that it is playing. After stopping it, the method
     * clears the flag and rebinds every row, which resets each play label and timer through the
     * idle branch of bindAudio.
     */
    public void stopPlayback(){
        if (recorder != null && recorder.isPlaying()){
            recorder.stop();
            setPlaying(false);
            notifyDataSetChanged();
        }
    }
}
