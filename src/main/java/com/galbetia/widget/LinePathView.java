/*
 * Implements a finger signature pad. Finished strokes are painted once into an off-screen bitmap
 * the size of the view. The stroke in progress lives in path and is drawn over that bitmap in
 * onDraw. On finger-up the path is committed to the bitmap and its bounds are merged into bounds.
 * saveToFile then crops the bitmap to those bounds plus a margin and writes a PNG. A size change
 * replaces the bitmap, so earlier strokes are lost.
 */
package com.galbetia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 手写签名板：手指轨迹画在一张与控件等大的位图上，saveToFile 把签名部分（笔迹外留少许边）存成 PNG。
 */
public class LinePathView extends View {

    private static final int STROKE_WIDTH = 10;

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private int backColor = Color.TRANSPARENT;
    private boolean touched = false;
    private float lastX, lastY;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would make createBitmap throw, so the old bitmap is kept until the view has
        // a real size.
        if (w > 0 && h > 0) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawColor(backColor);
            touched = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // Drawn after the bitmap so the live stroke appears on top; it is empty between gestures
        // because finger-up resets it.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint of the last and current touch, using the last touch
                // as control point, which smooths the line: last (10,10) and current (20,30) end
                // the segment at (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Closes the gap between the last midpoint and the point where the finger lifted.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                    RectF pathBounds = new RectF();
                    // Exact bounds of the path geometry, which exclude the stroke width; the
                    // margin in saveToFile covers the round caps.
                    path.computeBounds(pathBounds, true);
                    if (bounds.isEmpty()) {
                        bounds.set(pathBounds);
                    } else {
                        bounds.union(pathBounds);
                    }
                }
                touched = true;
                // Reset after committing, otherwise onDraw would paint the same stroke again over
                // the bitmap.
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture so MOVE and UP events keep arriving.
        return true;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        // Repaints only while nothing has been drawn, since drawColor would cover existing
        // strokes.
        if (cacheCanvas != null && !touched) {
            cacheCanvas.drawColor(backColor);
            invalidate();
        }
    }

    public void clear() {
        if (cacheCanvas != null) {
            // Erasing first matters when backColor is translucent: drawColor alone blends over the
            // old strokes instead of replacing them.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            cacheCanvas.drawColor(backColor);
        }
        path.reset();
        bounds.setEmpty();
        touched = false;
        invalidate();
    }

    /**
     * 是否已签名
     */
    public boolean getTouched() {
        return touched;
    }

    /**
     * 保存签名为 PNG（覆盖已有文件）
     */
    public void saveToFile(String path) throws IOException {
        if (cacheBitmap == null) {
            throw new IOException("签名板尚未显示");
        }
        // Example: bounds (100,50,300,120) give a crop of (90,40,310,130), 220 by 90 pixels,
        // clamped to the bitmap edges.
        int margin = STROKE_WIDTH;
        int left = Math.max(0, (int) bounds.left - margin);
        int top = Math.max(0, (int) bounds.top - margin);
        int right = Math.min(cacheBitmap.getWidth(), (int) bounds.right + margin);
        int bottom = Math.min(cacheBitmap.getHeight(), (int) bounds.bottom + margin);
        Bitmap sign = cacheBitmap;
        // Falls back to the whole bitmap when the clamped rectangle has no area.
        if (right > left && bottom > top) {
            sign = Bitmap.createBitmap(cacheBitmap, left, top, right - left, bottom - top);
        }
        OutputStream out = new FileOutputStream(path);
        try {
            // PNG is lossless, so the quality argument has no effect; the stream is closed even if
            // compression throws.
            sign.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
