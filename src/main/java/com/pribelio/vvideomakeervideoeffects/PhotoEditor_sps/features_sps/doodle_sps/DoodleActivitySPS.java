/*
 * Reads DoodleParamsSPS from the intent, decodes its image file and shows it in a DoodleViewSPS, a
 * PhotoStrokeViewSPS, with the starting colour and brush size. The palette, ColorAdapter2SPS,
 * reports picks through onColorChanged, which switches the view between a solid colour and a tiled
 * pattern, and the seek bar sets the brush size. Undo goes straight to the view, and save writes
 * the view's result as a PNG before ending with the path or the error code.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps.util_sps.SPSBrushColorListener;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.PhotoStrokeViewSPS;
import com.pribelio.vvideomakeervideoeffects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
        // Missing params and an unreadable file both end here with the error result, before any
        // view is built.
        Bitmap bitmap = params == null ? null : decode(params.mImagePath);
        if (bitmap == null) {
            setResult(RESULT_ERROR, new Intent());
            finish();
            // Returning keeps the rest of onCreate from running without a bitmap.
            return;
        }
        if (params.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_doodle_sps);

        FrameLayout doodleContainer = findViewById(R.id.doodleContainer);
        doodleView = new DoodleViewSPS(this, bitmap);
        doodleView.setColor(params.mPaintColor);
        // Brush size in pixels is unit size × density × 2; e.g. unit 5 on density 2 gives 20 px.
        doodleView.setBrushSize(params.mPaintUnitSize * getResources().getDisplayMetrics().density * 2);
        doodleContainer.addView(doodleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView rvColor = findViewById(R.id.rvColor);
        rvColor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvColor.setAdapter(new ColorAdapter2SPS(this, this, true));

        SeekBar brushSize = findViewById(R.id.brushSize);
        // The starting unit size is cut to an int for the seek bar.
        brushSize.setProgress((int) params.mPaintUnitSize);
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Math.max keeps at least one unit, so progress 0 on density 3 still gives a 6 px
                // brush.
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
        // try-with-resources closes the stream; an IOException and data decodeStream cannot read
        // both come back as null.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void save() {
        // The millisecond timestamp gives each save its own file instead of overwriting the last
        // one.
        File file = new File(getCacheDir(), "doodle_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            doodleView.getResult().compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_ERROR, new Intent());
        }
        // Runs on success and on failure alike; the result is set before this in both cases.
        finish();
    }

    @Override
    public void onColorChanged(String color) {
        // "1" to "5" choose pattern tiles, and any other string goes to Color.parseColor, which
        // throws on a format it doesn't know.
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
     * The photo fitted in the view, drawn on with a colour or a repeated pattern.
     */
    static class DoodleViewSPS extends PhotoStrokeViewSPS {

        DoodleViewSPS(Context context, Bitmap bitmap) {
            super(context, bitmap);
        }

        void setColor(int color) {
            this.color = color;
            // Clears the shader that setPattern sets, so a colour pick replaces an earlier pattern
            // pick.
            shader = null;
        }

        void setPattern(int drawableId) {
            Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableId);
            // If the resource cannot be decoded the current brush stays as it is; REPEAT tiles the
            // pattern in both directions.
            if (tile != null) {
                shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }
}
