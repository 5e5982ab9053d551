// Stand-in for IdealRecorder 1.0.x (tech.oom.idealrecorder, not served): the recorder's callbacks,
// empty by default. All of them arrive on the main thread except onRecordDataOnWorkerThread.
package tech.oom.idealrecorder;

public class StatusListener {

    public void onStartRecording() {
    }

    /** One buffer (about 100 ms of audio) as read; length is the number of samples. */
    public void onRecordData(short[] data, int length) {
    }

    /** The same buffer as onRecordData, called on the recording thread before it is posted. */
    public void onRecordDataOnWorkerThread(short[] data, int length) {
    }

    /** Loudness in dB of the latest buffer, once per volume interval. */
    public void onVoiceVolume(int volume) {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    /** Every recorded PCM byte (16-bit little-endian), once recording has ended. */
    public void onRecordedAllData(byte[] data) {
    }

    public void onStopRecording() {
    }
}
