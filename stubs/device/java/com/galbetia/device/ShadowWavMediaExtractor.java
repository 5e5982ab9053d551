// Stand-in for a phone (see Device): its media framework reads WAV files. Robolectric's
// MediaExtractor knows only the tracks a test adds; this one finds the PCM track of a WAV file the
// app opens by path (sample rate, channels, duration) as the file is now. Registered in
// src/test/resources/robolectric.properties for the device and the tests.
package com.galbetia.device;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

@Implements(MediaExtractor.class)
public class ShadowWavMediaExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        DataSource source = DataSource.toDataSource(path);
        Map<DataSource, ?> tracks = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
        tracks.remove(source);
        try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[44];
            wav.readFully(header);
            if (new String(header, 0, 4, "US-ASCII").equals("RIFF") && new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
                int channels = little(header, 22, 2);
                int rate = little(header, 24, 4);
                int bits = little(header, 34, 2);
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                format.setLong(MediaFormat.KEY_DURATION, (wav.length() - 44) * 1000000L / Math.max(1, rate * channels * bits / 8));
                addTrack(source, format, new byte[0]);
            }
        } catch (IOException notWav) {
            // no track: as a file the phone can't read
        }
        super.setDataSource(path);
    }

    private static int little(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | bytes[offset + i] & 0xff;
        }
        return value;
    }
}
