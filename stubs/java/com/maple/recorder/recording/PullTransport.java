// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): hands each block the
// recorder pulls from the microphone to the app's listener, on the main thread.
package com.maple.recorder.recording;

import android.os.Handler;
import android.os.Looper;

public interface PullTransport {

    /** Called by the recorder on its worker thread for every block written to the file. */
    void onChunkPulled(AudioChunk chunk);

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private OnAudioChunkPulledListener listener;

        public Default setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onChunkPulled(final AudioChunk chunk) {
            if (listener != null) {
                mainHandler.post(() -> listener.onAudioChunkPulled(chunk));
            }
        }
    }
}
