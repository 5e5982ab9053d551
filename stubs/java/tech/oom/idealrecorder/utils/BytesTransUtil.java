// Stand-in for IdealRecorder 1.0.x (tech.oom.idealrecorder, not served): turns 16-bit samples into
// bytes, low byte first (the byte order of PCM in a WAV file).
package tech.oom.idealrecorder.utils;

public class BytesTransUtil {
    private static final BytesTransUtil INSTANCE = new BytesTransUtil();

    public static BytesTransUtil getInstance() {
        return INSTANCE;
    }

    public byte[] Shorts2Bytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[i * 2] = (byte) shorts[i];
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }
}
