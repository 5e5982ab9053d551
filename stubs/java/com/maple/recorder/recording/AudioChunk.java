// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): one block of PCM bytes
// read from the microphone.
package com.maple.recorder.recording;

public class AudioChunk {
    private final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }
}
