/*
 * Reads PCM WAV files on background threads. prepare decodes the whole data chunk into a peak
 * waveform; play streams the audio through an AudioTrack in interval-sized blocks and reports
 * progress. Both parse the header with WavInfo and count a waveform point as sampleRate / 100
 * frames, so a progress point from play indexes the array prepare produced. The only shared state
 * is playThread. A play loop runs only while it is the current thread, so stop or a new play ends
 * the old loop at its next block without interrupting it.
 */
package com.galbetia.widget.audioview;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用 AudioTrack 在工作线程播放 WAV 文件，通过 handler 通知界面：
 * 401 播放进度（arg1 本次播放的采样数，arg2 已播放到的波形点，每点 10 ms，与 prepare 的波形对应），
 * 402 播放完毕，404 prepare 解出的波形 int[]（obj，每点为 10 ms 内的峰值，arg1 为点数）
 */
public class AudioPlayer {
    public static final int MSG_PROGRESS = 401;
    public static final int MSG_FINISHED = 402;
    public static final int MSG_WAVE = 404;
    private static final int POINTS_PER_SECOND = 100;

    /**
     * Volatile because the caller's thread writes it and each playback thread polls it.
     */
    private static volatile Thread playThread;

    /**
     * 读取整段波形，发出 404；每点的帧数按 sampleRate 算，与 play 的进度点一致
     */
    public static void prepare(final String path, final Handler handler, final int sampleRate, final int bits) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                    WavInfo info = WavInfo.read(file, bits);
                    int frameBytes = info.channels * info.bits / 8;
                    // 16000 Hz gives 160 frames per point, so one second of audio becomes 100
                    // points.
                    int framesPerPoint = Math.max(1, sampleRate / POINTS_PER_SECOND);
                    // The whole data chunk is read into memory at once.
                    byte[] data = new byte[(int) info.dataLength];
                    file.readFully(data);
                    int frames = data.length / frameBytes;
                    // Rounds up so a trailing partial point still gets a slot: 16100 frames make
                    // 101 points.
                    int[] wave = new int[(frames + framesPerPoint - 1) / framesPerPoint];
                    for (int f = 0; f < frames; f++) {
                        int offset = f * frameBytes;
                        for (int c = 0; c < info.channels; c++) {
                            // With several channels, a point takes the largest absolute value
                            // across all of them.
                            int value = Math.abs(sample(data, offset + c * info.bits / 8, info.bits));
                            int point = f / framesPerPoint;
                            wave[point] = Math.max(wave[point], value);
                        }
                    }
                    handler.sendMessage(handler.obtainMessage(MSG_WAVE, wave.length, 0, wave));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure still sends a message, with an empty wave and a zero count,
                    // so the receiver is not left waiting.
                    handler.sendMessage(handler.obtainMessage(MSG_WAVE, 0, 0, new int[0]));
                }
            }
        }).start();
    }

    /**
     * 播放，每 interval 毫秒的数据发一次 401，播完发 402
     *
     * @param encoding AudioFormat.ENCODING_PCM_*（2 为 16 位）
     */
    public static void play(final String path, final Handler handler, final int sampleRate, final int encoding, final int bits, final int interval) {
        // Clearing playThread first makes any earlier playback loop exit at its next check.
        stop();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AudioTrack track = null;
                try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                    WavInfo info = WavInfo.read(file, bits);
                    int channelMask = info.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                    int frameBytes = info.channels * info.bits / 8;
                    // Example: 16000 Hz with interval 100 gives 1600 frames per step. For 16-bit
                    // mono that is a 3200-byte buffer and one progress message per 100 ms of
                    // audio.
                    int framesPerStep = Math.max(1, sampleRate * interval / 1000);
                    byte[] buffer = new byte[framesPerStep * frameBytes];
                    int minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding);
                    // The track buffer is at least the platform minimum and at least one step.
                    track = new AudioTrack.Builder()
                            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                            .setAudioFormat(new AudioFormat.Builder().setSampleRate(sampleRate)
                                    .setEncoding(encoding).setChannelMask(channelMask).build())
                            .setBufferSizeInBytes(Math.max(minSize, buffer.length))
                            .setTransferMode(AudioTrack.MODE_STREAM)
                            .build();
                    track.play();
                    long remaining = info.dataLength;
                    long playedFrames = 0;
                    int framesPerPoint = Math.max(1, sampleRate / POINTS_PER_SECOND);
                    // Exits at the end of the data, or as soon as another play or stop has
                    // replaced this thread.
                    while (remaining > 0 && playThread == Thread.currentThread()) {
                        int len = file.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                        if (len <= 0) {
                            break;
                        }
                        // In stream mode this write blocks until the track accepts the data, which
                        // paces the loop and its progress messages at playback speed.
                        track.write(buffer, 0, len);
                        remaining -= len;
                        int frames = len / frameBytes;
                        playedFrames += frames;
                        // With the example above, arg1 is 1600 and arg2 becomes 10 after the first
                        // block and 20 after the second.
                        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, frames, (int) (playedFrames / framesPerPoint)));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (track != null) {
                        track.stop();
                        // A stopped playback skips the wait, so its track is released at once.
                        if (playThread == Thread.currentThread()) {
                            // stream 模式下 stop 后缓冲里的数据仍会播完，等它播完再释放
                            try {
                                // Sleeps for the buffer's duration in milliseconds, computed as
                                // frames * 1000 / sampleRate.
                                Thread.sleep(track.getBufferSizeInFrames() * 1000L / sampleRate);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        track.release();
                    }
                }
                // 播完（或出错）时通知界面；被 stop 的播放不再通知
                if (playThread == Thread.currentThread()) {
                    // Cleared here so a later check sees no playback in progress.
                    playThread = null;
                    handler.sendEmptyMessage(MSG_FINISHED);
                }
            }
        });
        playThread = thread;
        thread.start();
    }

    /**
     * 停止播放，不再发送消息
     */
    public static void stop() {
        playThread = null;
    }

    private static int sample(byte[] data, int offset, int bits) {
        if (bits == 8) {
            // 8-bit WAV samples are unsigned and centred on 128; every other depth is read as
            // 16-bit little-endian signed.
            return (data[offset] & 0xff) - 128;
        }
        return (short) ((data[offset + 1] << 8) | (data[offset] & 0xff));
    }

    /**
     * WAV 文件头：fmt 块的声道数、位深（采样率由调用方给出），data 块的位置和长度；不是 RIFF 文件时按 44 字节头处理
     */
    private static class WavInfo {
        int channels = 1;
        int bits;
        long dataLength;

        static WavInfo read(RandomAccessFile file, int bits) throws IOException {
            WavInfo info = new WavInfo();
            info.bits = bits;
            byte[] id = new byte[4];
            file.readFully(id);
            // Without the RIFF id, the file is treated as raw data after a fixed 44-byte header,
            // keeping one channel and the caller's bit depth.
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                file.seek(44);
                info.dataLength = Math.max(0, file.length() - 44);
                return info;
            }
            file.seek(12);
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(id);
                // Chunk sizes are little-endian unsigned 32-bit values, so the int is byte-swapped
                // and widened without sign.
                long size = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    long next = file.getFilePointer() + size;
                    // Skips the audio format code that comes before the channel count.
                    file.skipBytes(2);
                    info.channels = Short.reverseBytes(file.readShort());
                    // 跳过采样率（4）、字节率（4）、块对齐（2）
                    file.skipBytes(10);
                    info.bits = Short.reverseBytes(file.readShort());
                    // Seeking to the computed chunk end tolerates fmt chunks longer than the
                    // fields read.
                    file.seek(next);
                } else if ("data".equals(chunk)) {
                    // 未写入长度（0）时取到文件末尾
                    long rest = file.length() - file.getFilePointer();
                    info.dataLength = size == 0 ? rest : Math.min(size, rest);
                    return info;
                } else {
                    file.seek(file.getFilePointer() + size);
                }
            }
            // No data chunk was found, so there is nothing to play or draw.
            info.dataLength = 0;
            return info;
        }
    }
}
