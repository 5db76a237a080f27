package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.dialogs_sps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps.MosaicAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSystemUtil;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Mosaic: the finger paints blur, big pixels or a pattern (the brush picked in the list) over the
 * photo. Save hands the painted photo to SPSMosaicDialogListener.
 */
public class MosaicDialogSPS extends DialogFragment implements MosaicAdapterSPS.MosaicChangeListenerSPS {

    private static final String TAG = "MosaicDialogSPS";

    private Bitmap bitmap;
    private Bitmap blurBitmap;
    private SPSMosaicDialogListener mosaicDialogListener;
    private MosaicViewSPS mosaicView;

    public static MosaicDialogSPS show(AppCompatActivity appCompatActivity, Bitmap bitmap, Bitmap blurBitmap, SPSMosaicDialogListener mosaicDialogListener) {
        MosaicDialogSPS dialog = new MosaicDialogSPS();
        dialog.bitmap = bitmap;
        dialog.blurBitmap = blurBitmap;
        dialog.mosaicDialogListener = mosaicDialogListener;
        dialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mosaic_dialog_sps, container, false);
        FrameLayout mosaicContainer = view.findViewById(R.id.mosaicContainer);
        mosaicView = new MosaicViewSPS(getContext(), bitmap, blurBitmap);
        mosaicContainer.addView(mosaicView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView rvMosaic = view.findViewById(R.id.rvMosaic);
        rvMosaic.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvMosaic.setAdapter(new MosaicAdapterSPS(getContext(), this));

        SeekBar mosaicSize = view.findViewById(R.id.mosaicSize);
        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mosaicView.setBrushSize(SPSSystemUtil.dpToPx(getContext(), progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mosaicView.setBrushSize(SPSSystemUtil.dpToPx(getContext(), mosaicSize.getProgress() + 10));

        view.findViewById(R.id.undo).setOnClickListener(v -> mosaicView.undo());
        view.findViewById(R.id.imgSave).setOnClickListener(v -> {
            if (mosaicDialogListener != null) {
                mosaicDialogListener.onSaveMosaic(mosaicView.getResult());
            }
            dismiss();
        });
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onSelected(MosaicAdapterSPS.SPSMosaicItem mosaicItem) {
        mosaicView.setMosaicItem(mosaicItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    public interface SPSMosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }

    /**
     * The photo fitted in the view, with a layer of the photo's size that the strokes are painted
     * into. A stroke paints the brush's picture (same size as the photo) or a repeated pattern.
     */
    static class MosaicViewSPS extends View {
        private final Bitmap bitmap;
        private final Bitmap blurBitmap;
        private final Bitmap layer;
        private final Canvas layerCanvas;
        private final RectF imageRect = new RectF();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final List<Stroke> strokes = new ArrayList<>();
        private Bitmap mosaicBitmap;
        private Shader currentShader;
        private float brushSize = 30;
        private Stroke currentStroke;

        MosaicViewSPS(Context context, Bitmap bitmap, Bitmap blurBitmap) {
            super(context);
            this.bitmap = bitmap;
            this.blurBitmap = blurBitmap;
            layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            currentShader = new BitmapShader(blurBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        void setBrushSize(float brushSize) {
            this.brushSize = brushSize;
        }

        void setMosaicItem(MosaicAdapterSPS.SPSMosaicItem item) {
            switch (item.mode) {
                case BLUR:
                    currentShader = new BitmapShader(blurBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    break;
                case MOSAIC:
                    currentShader = new BitmapShader(getMosaicBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    break;
                case SHADER:
                    Bitmap tile = BitmapFactory.decodeResource(getResources(), item.shaderId);
                    if (tile != null) {
                        currentShader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    break;
            }
        }

        /**
         * The photo in blocks of about 1/60 of its long side.
         */
        private Bitmap getMosaicBitmap() {
            if (mosaicBitmap == null) {
                int block = Math.max(2, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 60);
                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / block), Math.max(1, bitmap.getHeight() / block), false);
                mosaicBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
            }
            return mosaicBitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            imageRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            canvas.drawBitmap(layer, null, imageRect, bitmapPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (imageRect.width() <= 0) {
                return false;
            }
            float scale = bitmap.getWidth() / imageRect.width();
            float x = (event.getX() - imageRect.left) * scale;
            float y = (event.getY() - imageRect.top) * scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    currentStroke = new Stroke(currentShader, brushSize * scale);
                    strokes.add(currentStroke);
                    currentStroke.add(x, y);
                    currentStroke.drawLast(layerCanvas);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (currentStroke != null) {
                        currentStroke.add(x, y);
                        currentStroke.drawLast(layerCanvas);
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    currentStroke = null;
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * Takes back the last stroke: the layer is cleared and the others painted again.
         */
        void undo() {
            if (strokes.isEmpty()) {
                return;
            }
            strokes.remove(strokes.size() - 1);
            layer.eraseColor(Color.TRANSPARENT);
            for (Stroke stroke : strokes) {
                stroke.drawAll(layerCanvas);
            }
            invalidate();
        }

        /**
         * The photo with the strokes on it, at the photo's size.
         */
        Bitmap getResult() {
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(result).drawBitmap(layer, 0, 0, null);
            return result;
        }
    }

    /**
     * One finger stroke in photo coordinates, painted as round-capped segments.
     */
    static class Stroke {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<float[]> points = new ArrayList<>();

        Stroke(Shader shader, float width) {
            paint.setShader(shader);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void add(float x, float y) {
            points.add(new float[]{x, y});
        }

        void drawLast(Canvas canvas) {
            int n = points.size();
            float[] end = points.get(n - 1);
            float[] start = n > 1 ? points.get(n - 2) : end;
            canvas.drawLine(start[0], start[1], end[0], end[1], paint);
        }

        void drawAll(Canvas canvas) {
            for (int i = 0; i < points.size(); i++) {
                float[] end = points.get(i);
                float[] start = i > 0 ? points.get(i - 1) : end;
                canvas.drawLine(start[0], start[1], end[0], end[1], paint);
            }
        }
    }
}
