// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): makes recorders.
package com.maple.recorder.recording;

import java.io.File;

public class MsRecorder {

    public static Recorder wav(File file, AudioRecordConfig config, PullTransport pullTransport) {
        return new WavRecorder(file, config, pullTransport);
    }
}
