// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): a recording that can
// be paused and resumed.
package com.maple.recorder.recording;

public interface Recorder {
    void startRecording();

    void pauseRecording();

    void resumeRecording();

    /** Returns once the file is complete, header included. */
    void stopRecording();
}
