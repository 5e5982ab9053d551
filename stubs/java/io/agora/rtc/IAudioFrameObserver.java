// Stand-in for Agora RTC 2.9 IAudioFrameObserver (SDK not served): raw audio frames from RtcEngine,
// 16-bit little-endian PCM, called on the engine's frame thread at the real pace.
package io.agora.rtc;

public interface IAudioFrameObserver {

    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);
}
