package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps.util_sps.SPSBrushColorListener;
import com.pribelio.vvideomakeervideoeffects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Free drawing on a photo (the file named by DoodleParamsSPS) with a colour or pattern brush.
 * Done writes the result to the cache and returns its path as "key_image_path" (RESULT_OK); a
 * photo that cannot be read or written returns result code -111.
 */
public class DoodleActivitySPS extends AppCompatActivity implements SPSBrushColorListener {

    public static final String KEY_PARAMS = "key_doodle_params";
    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final int RESULT_ERROR = -111;

    /**
     * While true the palette only asks for a shape; this screen draws free lines only, so it stays
     * false.
     */
    public static boolean isCheck = false;

    private DoodleViewSPS doodleView;
    private DoodleParamsSPS params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent().getParcelableExtra(KEY_PARAMS);
        Bitmap bitmap = params == null ? null : decode(params.mImagePath);
        if (bitmap == null) {
            setResult(RESULT_ERROR, new Intent());
            finish();
            return;
        }
        if (params.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_doodle_sps);

        FrameLayout doodleContainer = findViewById(R.id.doodleContainer);
        doodleView = new DoodleViewSPS(this, bitmap);
        doodleView.setColor(params.mPaintColor);
        doodleView.setBrushSize(params.mPaintUnitSize * getResources().getDisplayMetrics().density * 2);
        doodleContainer.addView(doodleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView rvColor = findViewById(R.id.rvColor);
        rvColor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvColor.setAdapter(new ColorAdapter2SPS(this, this, true));

        SeekBar brushSize = findViewById(R.id.brushSize);
        brushSize.setProgress((int) params.mPaintUnitSize);
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                doodleView.setBrushSize(Math.max(1, progress) * getResources().getDisplayMetrics().density * 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.imgUndo).setOnClickListener(v -> doodleView.undo());
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imgSave).setOnClickListener(v -> save());
    }

    private static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void save() {
        File file = new File(getCacheDir(), "doodle_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            doodleView.getResult().compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_ERROR, new Intent());
        }
        finish();
    }

    @Override
    public void onColorChanged(String color) {
        switch (color) {
            case "1":
                doodleView.setPattern(R.drawable.doodle_shader1_sps);
                break;
            case "2":
                doodleView.setPattern(R.drawable.sps_doodle_shader2);
                break;
            case "3":
                doodleView.setPattern(R.drawable.doodle_shader3_sps);
                break;
            case "4":
                doodleView.setPattern(R.drawable.doodle_shader4_sps);
                break;
            case "5":
                doodleView.setPattern(R.drawable.sps_doodle_shader5);
                break;
            default:
                doodleView.setColor(Color.parseColor(color));
                break;
        }
    }

    /**
     * The photo fitted in the view; strokes are kept in photo coordinates and drawn on a copy of it.
     */
    static class DoodleViewSPS extends View {
        private final Bitmap bitmap;
        private final Bitmap drawing;
        private final Canvas drawingCanvas;
        private final RectF imageRect = new RectF();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final List<Stroke> strokes = new ArrayList<>();
        private int color = Color.RED;
        private Shader pattern;
        private float brushSize = 12;
        private Stroke currentStroke;

        DoodleViewSPS(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            drawing = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            drawingCanvas = new Canvas(drawing);
        }

        void setColor(int color) {
            this.color = color;
            pattern = null;
        }

        void setPattern(int drawableId) {
            Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableId);
            if (tile != null) {
                pattern = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }

        void setBrushSize(float brushSize) {
            this.brushSize = brushSize;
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
            canvas.drawBitmap(drawing, null, imageRect, bitmapPaint);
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
                    currentStroke = new Stroke(color, pattern, brushSize * scale);
                    strokes.add(currentStroke);
                    currentStroke.add(x, y, drawingCanvas);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (currentStroke != null) {
                        currentStroke.add(x, y, drawingCanvas);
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
         * Takes back the last stroke: the photo is copied again and the other strokes redrawn.
         */
        void undo() {
            if (strokes.isEmpty()) {
                return;
            }
            strokes.remove(strokes.size() - 1);
            drawingCanvas.drawBitmap(bitmap, 0, 0, null);
            for (Stroke stroke : strokes) {
                stroke.drawAll(drawingCanvas);
            }
            invalidate();
        }

        Bitmap getResult() {
            return drawing;
        }
    }

    /**
     * One stroke in photo coordinates, painted as round-capped segments in a colour or pattern.
     */
    static class Stroke {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<float[]> points = new ArrayList<>();

        Stroke(int color, Shader pattern, float width) {
            paint.setColor(color);
            paint.setShader(pattern);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void add(float x, float y, Canvas canvas) {
            float[] start = points.isEmpty() ? new float[]{x, y} : points.get(points.size() - 1);
            points.add(new float[]{x, y});
            canvas.drawLine(start[0], start[1], x, y, paint);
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
