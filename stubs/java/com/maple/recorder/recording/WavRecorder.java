// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): records with
// android.media.AudioRecord on a worker thread into a WAV file. Audio read while paused is not
// written; the 44-byte header is written when recording stops.
package com.maple.recorder.recording;

import android.media.AudioRecord;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class WavRecorder implements Recorder {
    private static final String TAG = "WavRecorder";
    private final File file;
    private final AudioRecordConfig config;
    private final PullTransport pullTransport;
    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    WavRecorder(File file, AudioRecordConfig config, PullTransport pullTransport) {
        this.file = file;
        this.config = config;
        this.pullTransport = pullTransport;
    }

    @Override
    public void startRecording() {
        recording = true;
        paused = false;
        thread = new Thread(this::record, TAG);
        thread.start();
    }

    @Override
    public void pauseRecording() {
        paused = true;
    }

    @Override
    public void resumeRecording() {
        paused = false;
    }

    @Override
    public void stopRecording() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            try {
                pull(out);
            } finally {
                out.seek(0);
                out.write(wavHeader(out.length() - 44));
            }
        } catch (IOException e) {
            Log.e(TAG, "writing " + file + " failed", e);
        }
    }

    private void pull(RandomAccessFile out) throws IOException {
        int frameBytes = config.channels() * config.bitsPerSample() / 8;
        byte[] buffer = new byte[config.sampleRate / 10 * frameBytes];
        AudioRecord audioRecord = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(config.sampleRate, config.channel, config.audioEncoding);
            audioRecord = new AudioRecord(config.audioSource, config.sampleRate, config.channel,
                    config.audioEncoding, Math.max(minSize, buffer.length));
            audioRecord.startRecording();
            long startedAt = System.nanoTime();
            long bytesRead = 0;
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    Log.e(TAG, "AudioRecord read failed: " + read);
                    break;
                }
                bytesRead += read;
                if (!paused) {
                    out.write(buffer, 0, read);
                    pullTransport.onChunkPulled(new AudioChunk(Arrays.copyOf(buffer, read)));
                }
                // On a device read blocks until the buffer is full; a source that answers at once is
                // held to the same pace in wall-clock time.
                long ahead = bytesRead * 1000 / ((long) config.sampleRate * frameBytes) - (System.nanoTime() - startedAt) / 1000000;
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "AudioRecord failed", e);
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    private byte[] wavHeader(long dataSize) {
        int channels = config.channels();
        int bits = config.bitsPerSample();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (dataSize + 36)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(config.sampleRate).putInt(config.sampleRate * channels * bits / 8);
        header.putShort((short) (channels * bits / 8)).putShort((short) bits);
        header.put("data".getBytes()).putInt((int) dataSize);
        return header.array();
    }
}
