/*
 * Keeps a growing list of waveform points, each a peak in 0..1 with its own color, and draws each
 * point as a 3-pixel column. Recording feeds raw PCM through appendSamples, which folds samples
 * into points and scrolls so the newest points fill the view. Playback loads decoded peaks with
 * the int[] addWaveData, which sets fitWidth so the whole recording fits the width and is colored
 * by playProgress. After stopDrawing or a playback load, the stopped flag makes the next recording
 * data clear the old wave first. The mutating methods and onDraw synchronize on the view because
 * data arrives from other threads.
 */
package com.galbetia.widget.audioview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频波形：录音时按收到的 PCM 数据滚动显示最近的波形；播放时显示整段波形（AudioPlayer 解出的峰值），
 * 已播放部分换色。每个波形点是 10 ms 内的峰值，满幅时占控件半高（与录音页削波线位置一致）。
 */
public class BaseAudioSurfaceView extends View {
    private static final int POINTS_PER_SECOND = 100;
    private static final int COLUMN_WIDTH = 3;
    /**
     * During recording, the list is trimmed to its newest half once it passes this many points.
     */
    private static final int MAX_POINTS = 4096;

    private final Paint wavePaint = new Paint();
    private final Paint linePaint = new Paint();
    private int waveColor = Color.WHITE;
    private int playedColor = Color.parseColor("#FFD24D");

    /**
     * Parallel arrays: peaks[i] and colors[i] describe point i, and only the first count entries
     * are valid.
     */
    private float[] peaks = new float[1024];
    private int[] colors = new int[1024];
    private int count;
    /**
     * The point still being built; it carries across calls, so buffer boundaries do not split a
     * point.
     */
    private float pendingPeak;
    private int pendingSamples;
    /**
     * 播放模式：整段波形压缩到控件宽度
     */
    private boolean fitWidth;
    /**
     * stopDrawing 之后，下一段录音数据从新的波形开始
     */
    private boolean stopped = true;
    /**
     * -1 means nothing has been played yet, so no column takes the played color.
     */
    private int playProgress = -1;

    public BaseAudioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#66FFFFFF"));
    }

    /**
     * 录音数据（PCM 字节，bits 位，bigEndian 为 false 时低字节在前）
     */
    public void addWaveData(byte[] data, int len, int sampleRate, int bits, boolean bigEndian) {
        appendSamples(data, sampleRate, bits, bigEndian, waveColor);
    }

    /**
     * 整段波形（AudioPlayer 解码结果，每点一个峰值）；append 为 false 时替换当前波形
     */
    public synchronized void addWaveData(int[] wave, int len, int sampleRate, int bits, boolean append) {
        if (!append) {
            clearWave();
        }
        // Largest positive sample for the depth: 16 bits gives 32767, which maps decoded peaks
        // onto 0..1.
        float max = (1 << (bits - 1)) - 1;
        for (int i = 0; i < len && i < wave.length; i++) {
            addPoint(Math.min(1f, Math.abs(wave[i]) / max), waveColor);
        }
        fitWidth = true;
        // Marks the wave as finished, so fresh recording data starts a new wave instead of
        // appending to this one.
        stopped = true;
        postInvalidate();
    }

    public void appendByteSamplesWithColor(byte[] data, int len, int sampleRate, int bits, boolean bigEndian, int colorRes) {
        appendSamples(data, sampleRate, bits, bigEndian, ContextCompat.getColor(getContext(), colorRes));
    }

    private synchronized void appendSamples(byte[] data, int sampleRate, int bits, boolean bigEndian, int color) {
        if (stopped) {
            clearWave();
            stopped = false;
        }
        int bytesPerSample = bits / 8;
        // Every sample counts, whatever its channel: at 8000 Hz with 16-bit data one point is 80
        // samples, or 160 bytes.
        int samplesPerPoint = Math.max(1, sampleRate / POINTS_PER_SECOND);
        // A trailing partial sample is dropped.
        for (int i = 0; i + bytesPerSample <= data.length; i += bytesPerSample) {
            float value;
            if (bytesPerSample == 1) {
                value = ((data[i] & 0xff) - 128) / 127f;
            } else {
                int lo = bigEndian ? data[i + 1] : data[i];
                int hi = bigEndian ? data[i] : data[i + 1];
                // Combines the two bytes into a signed 16-bit value and scales it to about -1..1.
                value = (short) ((hi << 8) | (lo & 0xff)) / 32767f;
            }
            pendingPeak = Math.max(pendingPeak, Math.min(1f, Math.abs(value)));
            if (++pendingSamples >= samplesPerPoint) {
                addPoint(pendingPeak, color);
                pendingPeak = 0;
                pendingSamples = 0;
            }
        }
        if (count > MAX_POINTS) {
            // Example: at 4097 points, the newest 2048 move to the front and the rest are dropped.
            int keep = MAX_POINTS / 2;
            System.arraycopy(peaks, count - keep, peaks, 0, keep);
            System.arraycopy(colors, count - keep, colors, 0, keep);
            count = keep;
        }
        postInvalidate();
    }

    private void addPoint(float peak, int color) {
        // Doubles capacity when full, keeping the two arrays the same length.
        if (count == peaks.length) {
            float[] newPeaks = new float[count * 2];
            int[] newColors = new int[count * 2];
            System.arraycopy(peaks, 0, newPeaks, 0, count);
            System.arraycopy(colors, 0, newColors, 0, count);
            peaks = newPeaks;
            colors = newColors;
        }
        peaks[count] = peak;
        colors[count] = color;
        count++;
    }

    /**
     * 已播放到第 position 个波形点
     */
    public void setPlayProgress(int position) {
        playProgress = position;
        postInvalidate();
    }

    public void resetPlayProgress() {
        playProgress = -1;
        postInvalidate();
    }

    public void refresh() {
        postInvalidate();
    }

    public synchronized void clearWave() {
        count = 0;
        pendingPeak = 0;
        pendingSamples = 0;
        playProgress = -1;
        fitWidth = false;
        postInvalidate();
    }

    public synchronized void stopDrawing() {
        stopped = true;
        postInvalidate();
    }

    public void reset() {
        stopDrawing();
        clearWave();
    }

    public void setBgColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, width, mid, linePaint);
        int columns = Math.max(1, width / COLUMN_WIDTH);
        if (fitWidth) {
            for (int c = 0; c < columns && count > 0; c++) {
                // Column c covers points from c*count/columns up to (c+1)*count/columns, and
                // always at least one point. 1000 points over 300 columns give 3 or 4 points per
                // column. With fewer points than columns, neighbouring columns repeat a point.
                int from = c * count / columns;
                int to = Math.max(from + 1, (c + 1) * count / columns);
                float peak = 0;
                for (int i = from; i < to && i < count; i++) {
                    peak = Math.max(peak, peaks[i]);
                }
                // A column takes the played color only once progress has reached its last point.
                drawColumn(canvas, c, peak, mid, playProgress >= to ? playedColor : colors[from]);
            }
        } else {
            // Scrolling mode shows the newest points that fit, one per column.
            int first = Math.max(0, count - columns);
            for (int i = first; i < count; i++) {
                drawColumn(canvas, i - first, peaks[i], mid, colors[i]);
            }
        }
    }

    private void drawColumn(Canvas canvas, int column, float peak, float mid, int color) {
        wavePaint.setColor(color);
        // At least one pixel, so silence still shows; a full-scale peak reaches from the middle to
        // the top and bottom edges.
        float half = Math.max(1f, peak * mid);
        float left = column * COLUMN_WIDTH;
        // Each bar is one pixel narrower than its column, leaving a gap between bars.
        canvas.drawRect(left, mid - half, left + COLUMN_WIDTH - 1, mid + half, wavePaint);
    }
}
