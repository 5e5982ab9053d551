// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): the AudioRecord
// settings a recording uses.
package com.maple.recorder.recording;

import android.media.AudioFormat;

public class AudioRecordConfig {
    final int audioSource;
    final int audioEncoding;
    final int channel;
    final int sampleRate;

    /** audioSource as MediaRecorder.AudioSource, audioEncoding and channel as AudioFormat. */
    public AudioRecordConfig(int audioSource, int audioEncoding, int channel, int sampleRate) {
        this.audioSource = audioSource;
        this.audioEncoding = audioEncoding;
        this.channel = channel;
        this.sampleRate = sampleRate;
    }

    int channels() {
        return channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    int bitsPerSample() {
        return audioEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }
}
