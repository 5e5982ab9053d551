// Stand-in for a phone (see Device): its microphone. Under Robolectric an AudioRecord reads from
// ShadowAudioRecord's source; this one hears what was last set ("mic" command): silence, a sine tone
// (frequency in Hz, amplitude of 16-bit samples) or a WAV file (16-bit PCM, heard once from the next
// read on, then silence), as shorts or as 16-bit little-endian bytes. It answers at once; the
// recorder keeps to real time itself.
package com.galbetia.device;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

final class Microphone {
    private int frequency;
    private int amplitude;
    private short[] file;
    private int position;
    private long samples;

    /** Puts this microphone under every AudioRecord made from now on. */
    void plugIn() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                read(data, offset, size, record.getSampleRate());
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                short[] samples = new short[size / 2];
                read(samples, 0, samples.length, record.getSampleRate());
                ByteBuffer.wrap(data, offset, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
                return samples.length * 2;
            }
        });
    }

    synchronized void silence() {
        tone(0, 0);
    }

    synchronized void tone(int frequency, int amplitude) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        file = null;
    }

    synchronized void play(File wav) {
        try {
            ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            int channels = bytes.getShort(22);
            int data = 12;
            while (bytes.getInt(data) != 0x61746164) { // "data"
                data += 8 + bytes.getInt(data + 4);
            }
            short[] pcm = new short[Math.min(bytes.getInt(data + 4), bytes.capacity() - data - 8) / 2 / channels];
            for (int i = 0; i < pcm.length; i++) {
                pcm[i] = bytes.getShort(data + 8 + i * 2 * channels);
            }
            file = pcm;
            position = 0;
        } catch (IOException | IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("not a 16-bit WAV file: " + wav, e);
        }
    }

    private synchronized void read(short[] data, int offset, int size, int sampleRate) {
        for (int i = offset; i < offset + size; i++) {
            if (file != null) {
                data[i] = position < file.length ? file[position++] : 0;
            } else {
                data[i] = (short) (amplitude * Math.sin(2 * Math.PI * frequency * samples / sampleRate));
            }
            samples++;
        }
    }
}
