// Stand-in for wysaid gpuimage-plus (a GL renderer, not rebuilt): a plain View that draws its
// current bitmap scaled to fit (centred, aspect kept). Filters and deforms leave the pixels as
// they are; queued and flushed work runs at once on the calling thread; the result bitmap is a
// copy of the current one, handed back at once; the "surface created" callback is posted to the
// main thread. Nothing waits on a GL thread, so nothing hangs.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;

public class ImageGLSurfaceView extends View {
    private final CGEImageHandler imageHandler = new CGEImageHandler();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private volatile Bitmap bitmap;

    /** The stand-in always fits the image into the view, aspect kept. */
    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(DisplayMode displayMode) {
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::surfaceCreated);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    public void setFilterWithConfig(String config) {
    }

    public void setFilterIntensity(float intensity) {
    }

    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
    }

    public void queueEvent(Runnable runnable) {
        runnable.run();
    }

    public void flush(boolean applyFilter, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
        postInvalidate();
    }

    public void lazyFlush(boolean applyFilter, Runnable runnable) {
        flush(applyFilter, runnable);
    }

    public void requestRender() {
        postInvalidate();
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap current = bitmap;
        callback.get(current == null ? null
                : current.copy(current.getConfig() != null ? current.getConfig() : Bitmap.Config.ARGB_8888, true));
    }

    /**
     * The rectangle the image takes on screen: the bitmap fitted into the view and centred. Before
     * layout it is the bitmap's own size; without a bitmap it is the whole view.
     */
    public TextureRenderer.Viewport getRenderViewport() {
        Bitmap current = bitmap;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (current == null) {
            return new TextureRenderer.Viewport(0, 0, viewWidth, viewHeight);
        }
        int bw = current.getWidth();
        int bh = current.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return new TextureRenderer.Viewport(0, 0, bw, bh);
        }
        float scale = Math.min((float) viewWidth / bw, (float) viewHeight / bh);
        int width = Math.max(1, Math.round(bw * scale));
        int height = Math.max(1, Math.round(bh * scale));
        return new TextureRenderer.Viewport((viewWidth - width) / 2, (viewHeight - height) / 2, width, height);
    }

    public void release() {
        bitmap = null;
        postInvalidate();
    }

    public void onPause() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap current = bitmap;
        if (current != null && !current.isRecycled()) {
            TextureRenderer.Viewport v = getRenderViewport();
            canvas.drawBitmap(current, null, new Rect(v.x, v.y, v.x + v.width, v.y + v.height), paint);
        }
    }
}
