// Stand-in for IdealRecorder 1.0.x (tech.oom.idealrecorder, not served): records with
// android.media.AudioRecord on a worker thread, one buffer per 100 ms, into a WAV file (44-byte
// header written first, sizes filled in at the end), stops by itself at the max record time and
// reports to a StatusListener on the main thread.
package tech.oom.idealrecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import tech.oom.idealrecorder.utils.BytesTransUtil;

public class IdealRecorder {
    private static final String TAG = "IdealRecorder";
    private static final int ERROR_NO_PERMISSION = 1;
    private static final int ERROR_START = 2;
    private static final int ERROR_READ = 3;
    private static final IdealRecorder INSTANCE = new IdealRecorder();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String recordFilePath;
    private RecordConfig recordConfig;
    private long maxRecordTime;
    private long volumeInterval;
    private StatusListener statusListener;
    private volatile boolean recording;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public IdealRecorder setRecordFilePath(String path) {
        recordFilePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        recordConfig = config;
        return this;
    }

    /** Recording stops by itself once this many ms of audio are recorded. */
    public IdealRecorder setMaxRecordTime(long ms) {
        maxRecordTime = ms;
        return this;
    }

    /** onVoiceVolume is called once per this many ms of audio. */
    public IdealRecorder setVolumeInterval(long ms) {
        volumeInterval = ms;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        statusListener = listener;
        return this;
    }

    public void start() {
        if (recording) {
            return;
        }
        final StatusListener listener = statusListener;
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(() -> listener.onRecordError(ERROR_NO_PERMISSION, "RECORD_AUDIO permission not granted"));
            return;
        }
        recording = true;
        final RecordConfig config = recordConfig;
        final String path = recordFilePath;
        final long maxTime = maxRecordTime;
        final long interval = volumeInterval;
        new Thread(() -> record(listener, config, path, maxTime, interval), TAG).start();
    }

    public void stop() {
        recording = false;
    }

    private void record(StatusListener listener, RecordConfig config, String path, long maxTime, long interval) {
        int channels = config.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        short[] buffer = new short[config.sampleRate / 10 * channels];
        ByteArrayOutputStream allData = new ByteArrayOutputStream();
        AudioRecord audioRecord = null;
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.setLength(0);
            file.write(new byte[44]);
            try {
                int minSize = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
                audioRecord = new AudioRecord(config.audioSource, config.sampleRate, config.channelConfig,
                        config.audioFormat, Math.max(minSize, buffer.length * 2));
                audioRecord.startRecording();
            } catch (RuntimeException e) {
                Log.e(TAG, "AudioRecord failed to start", e);
            }
            if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                mainHandler.post(() -> listener.onRecordError(ERROR_START, "AudioRecord failed to start"));
                return;
            }
            mainHandler.post(listener::onStartRecording);
            long startedAt = System.nanoTime();
            long frames = 0;
            long nextVolumeAt = interval;
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    mainHandler.post(() -> listener.onRecordError(ERROR_READ, "AudioRecord read failed: " + read));
                    return;
                }
                short[] data = Arrays.copyOf(buffer, read);
                byte[] bytes = BytesTransUtil.getInstance().Shorts2Bytes(data);
                file.write(bytes);
                allData.write(bytes, 0, bytes.length);
                listener.onRecordDataOnWorkerThread(data, read);
                mainHandler.post(() -> listener.onRecordData(data, read));
                frames += read / channels;
                long recordedMs = frames * 1000 / config.sampleRate;
                if (interval > 0 && recordedMs >= nextVolumeAt) {
                    int volume = volumeOf(data);
                    mainHandler.post(() -> listener.onVoiceVolume(volume));
                    nextVolumeAt += interval;
                }
                if (recordedMs >= maxTime) {
                    break;
                }
                // On a device read blocks until the buffer is full; a source that answers at once is
                // held to the same pace in wall-clock time.
                long ahead = recordedMs - (System.nanoTime() - startedAt) / 1000000;
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            file.seek(0);
            file.write(wavHeader(file.length() - 44, config.sampleRate, channels));
            mainHandler.post(() -> listener.onRecordedAllData(allData.toByteArray()));
            mainHandler.post(() -> listener.onFileSaveSuccess(path));
        } catch (IOException e) {
            mainHandler.post(() -> listener.onFileSaveFailed(e.getMessage()));
            return;
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
            recording = false;
        }
        mainHandler.post(listener::onStopRecording);
    }

    private static int volumeOf(short[] data) {
        double sum = 0;
        for (short s : data) {
            sum += s * s;
        }
        return data.length == 0 ? 0 : (int) (10 * Math.log10(sum / data.length + 1));
    }

    private static byte[] wavHeader(long dataSize, int sampleRate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (dataSize + 36)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataSize);
        return header.array();
    }

    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }
}
