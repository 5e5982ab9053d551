/*
 * Builds the RIFF/WAVE header in a byte array through three little-endian writers, then prepends
 * it to a file. It copies the header plus the file's bytes into a temporary file and renames that
 * over the original. Each call to writeHeaderToFile adds one more header, so it must run once per
 * file.
 */
package com.galbetia.utils.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 给裸 PCM 文件加 44 字节的 WAV 文件头
 */
public class WavHeaderUtil {

    /**
     * @param pcmLen   PCM 数据字节数
     * @param rate     采样率
     * @param channels 声道数
     * @param bits     位深
     */
    public static byte[] createHeaderBytes(int pcmLen, int rate, int channels, int bits) {
        // Bytes per second: 16000 Hz, 1 channel and 16 bits give 16000 * 1 * 16 / 8 = 32000.
        int byteRate = rate * channels * bits / 8;
        byte[] header = new byte[44];
        writeString(header, 0, "RIFF");
        // The RIFF size counts everything after this field: 36 more header bytes plus the data.
        // 32000 bytes of PCM give 32036.
        writeInt(header, 4, pcmLen + 36);
        writeString(header, 8, "WAVE");
        writeString(header, 12, "fmt ");
        // An fmt chunk length of 16 and an audio format of 1 mark uncompressed PCM.
        writeInt(header, 16, 16);
        writeShort(header, 20, 1);
        writeShort(header, 22, channels);
        writeInt(header, 24, rate);
        writeInt(header, 28, byteRate);
        // Block align is the bytes per sample frame: 2 for 16-bit mono, 4 for 16-bit stereo.
        writeShort(header, 32, channels * bits / 8);
        writeShort(header, 34, bits);
        writeString(header, 36, "data");
        writeInt(header, 40, pcmLen);
        return header;
    }

    /**
     * 把文件头插到文件开头，原内容（PCM 数据）接在后面
     */
    public static void writeHeaderToFile(File file, byte[] header) {
        // The original is untouched until the rename. A failed copy deletes the temporary file and
        // rethrows unchecked.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(tmp)) {
            out.write(header);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            throw new RuntimeException(e);
        }
        // If the rename fails, the original PCM file is left as it was and the temporary copy is
        // deleted.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new RuntimeException("rename failed: " + tmp.getAbsolutePath());
        }
    }

    private static void writeString(byte[] b, int offset, String s) {
        for (int i = 0; i < 4; i++) {
            // Exactly four characters are written, each cast to one byte, which fits the ASCII
            // chunk ids used here.
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int offset, int v) {
        // Low byte first: 36 is written as 0x24, 0, 0, 0.
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }
}
