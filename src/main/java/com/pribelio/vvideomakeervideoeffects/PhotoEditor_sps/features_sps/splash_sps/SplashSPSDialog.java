/*
 * Runs a full-screen dialog where the user applies a splash (black-and-white) or blur effect over
 * the original bitmap, either with a shape sticker or with a freehand brush, and then saves the
 * merged image. The static show methods create an instance, hand it the bitmaps, listener and mode
 * through setters, and then show it; onCreateView reads those fields, so they must be set first.
 * The shape and draw buttons switch the SplashSPSView mode, and the number button re-blurs the
 * image on a background task while a loading overlay blocks touches. Save draws the original and a
 * snapshot of splashView into a new bitmap for the listener, and onDestroy recycles the two effect
 * bitmaps.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.splash_sps;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.FilterUtilsSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAssetUtils;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSharePreferenceUtil;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SplashSPSSticker;
import com.pribelio.vvideomakeervideoeffects.R;

public class SplashSPSDialog extends DialogFragment implements SPSSplashAdapter.SplashChangeListener {
    private static final String TAG = "SplashDialog";
    /**
     * Static, so a value set by the seven-argument show stays for later dialogs opened with the
     * six-argument one, which never assigns it; the save handler passes it on to getBitmap.
     */
    public static String rotation;
    /**
     * bitmap is the original shown behind the effect; blurBitmap and blackAndWhiteBitmap are the
     * effect layers, recycled in onDestroy, so the dialog owns them once it is shown.
     */
    public Bitmap bitmap, blurBitmap, blackAndWhiteBitmap;
    public SplashSPSView splashView;
    public TextView shape, draw;
    public LinearLayout drawLayout;
    public RecyclerView rvSplashView;
    /**
     * True selects splash mode (black-and-white layer, no blur number), false selects blur mode;
     * it must be set before onCreateView runs, because both the layer choice and the adapter
     * depend on it.
     */
    public boolean isSplashView;
    public SPSSplashDialogListener splashDialogListener;
    /**
     * Looked up in the inflated layout with android.R.id.content and used only as the parent for
     * inflating the tutorial, with attachToRoot false.
     */
    private ViewGroup viewGroup;

    public void setSplashView(boolean splashView) {
        isSplashView = splashView;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    /**
     * The fragment manager builds the view after show returns, which is why every field is
     * assigned before the show call; the rotation is stored statically before anything else.
     */
    public static SplashSPSDialog show(AppCompatActivity appCompatActivity, Bitmap bitmap, Bitmap blurBitmap, Bitmap blackAndWhite, SPSSplashDialogListener splashDialogListener, boolean isSplashView, String rotation) {
        SplashSPSDialog splashDialog = new SplashSPSDialog();
        SplashSPSDialog.rotation = rotation;
        splashDialog.setBlurBitmap(blurBitmap);
        splashDialog.setBitmap(bitmap);
        splashDialog.setBlackAndWhiteBitmap(blackAndWhite);
        splashDialog.setSplashDialogListener(splashDialogListener);
        splashDialog.setSplashView(isSplashView);
        splashDialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return splashDialog;
    }


    /**
     * Same as the other overload, except that the static rotation is left as it was.
     */
    public static SplashSPSDialog show(AppCompatActivity appCompatActivity, Bitmap bitmap, Bitmap blurBitmap, Bitmap blackAndWhite, SPSSplashDialogListener splashDialogListener, boolean isSplashView) {
        SplashSPSDialog splashDialog = new SplashSPSDialog();
        splashDialog.setBlurBitmap(blurBitmap);
        splashDialog.setBitmap(bitmap);
        splashDialog.setBlackAndWhiteBitmap(blackAndWhite);
        splashDialog.setSplashDialogListener(splashDialogListener);
        splashDialog.setSplashView(isSplashView);
        splashDialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return splashDialog;
    }

    public void setBlackAndWhiteBitmap(Bitmap blackAndWhiteBitmap) {
        this.blackAndWhiteBitmap = blackAndWhiteBitmap;
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }

    public void setSplashDialogListener(SPSSplashDialogListener splashDialogListener) {
        this.splashDialogListener = splashDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen app theme, together with the window sizing in onStart, makes the dialog
        // cover the whole screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        // Keeps this instance, and with it the bitmap fields, which are never written to a Bundle,
        // across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.splash_vps_layout, viewGroup, false);
        ImageView backgroundView = view.findViewById(R.id.backgroundView);
        splashView = view.findViewById(R.id.splashView);
        drawLayout = view.findViewById(R.id.drawLayout);
        // The dialog opens in shape mode, so the brush controls stay hidden until draw is tapped.
        drawLayout.setVisibility(View.GONE);
        FrameLayout frameLayout = view.findViewById(R.id.frameLayout);
        ImageView btnUndo = view.findViewById(R.id.undo);
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.undo();
            }
        });
        ImageView btnRedo = view.findViewById(R.id.redo);
        btnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.redo();
            }
        });
        SeekBar seekBar = view.findViewById(R.id.brushIntensity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Offsets the progress so the brush is never smaller than 25; for example,
                // progress 0 gives 25 and progress 50 gives 75.
                splashView.setBrushBitmapSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The brush is rebuilt only when the finger lifts, not on every progress tick.
                splashView.updateBrush();
            }
        });
        RelativeLayout relMain = view.findViewById(R.id.rel_main);
        loadingView = view.findViewById(R.id.loadingView);
        // Hidden until a blur task calls showLoading(true).
        loadingView.setVisibility(View.GONE);
        ElegantNumberButton number = view.findViewById(R.id.blurNumber);
        backgroundView.setImageBitmap(bitmap);
        shape = view.findViewById(R.id.shape);
        draw = view.findViewById(R.id.draw);

        // In splash mode the blur number is hidden, and the two mode buttons move to 30% and 70%
        // of their constrained width.
        if (isSplashView) {
            splashView.setImageBitmap(blackAndWhiteBitmap);
            number.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams shapeParam = (ConstraintLayout.LayoutParams) shape.getLayoutParams();
            shapeParam.horizontalBias = 0.3f;
            shape.setLayoutParams(shapeParam);

            ConstraintLayout.LayoutParams drawParam = (ConstraintLayout.LayoutParams) draw.getLayoutParams();
            drawParam.horizontalBias = 0.7f;
            draw.setLayoutParams(drawParam);
        } else {
            splashView.setImageBitmap(blurBitmap);
            // Blur strength steps from 0 to 10; each step is passed to a new LoadBlurBitmapSPS as
            // its intensity.
            number.setRange(0, 10);
        }
        number.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                // Every change starts its own task, which blurs the original bitmap afresh rather
                // than the previous result; in splash mode the button is hidden, so this listener
                // does not fire from the UI.
                new LoadBlurBitmapSPS(newValue).execute();
            }
        });

        rvSplashView = view.findViewById(R.id.rvSplashView);
        rvSplashView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvSplashView.setHasFixedSize(true);
        // The adapter gets this dialog as its SplashChangeListener, so picking an item calls
        // onSelected, which adds that sticker.
        rvSplashView.setAdapter(new SPSSplashAdapter(getContext(), this, isSplashView));
        // A default mask and frame pair is added so that a shape is visible as soon as the dialog
        // opens; splash mode and blur mode use different asset folders.
        if (isSplashView) {
            SplashSPSSticker sticker = new SplashSPSSticker(SPSAssetUtils.loadBitmapFromAssets(getContext(), "splash/icons/mask1.webp"), SPSAssetUtils.loadBitmapFromAssets(getContext(), "splash/icons/frame1.webp"));
            splashView.addSticker(sticker);
        } else {
            SplashSPSSticker sticker = new SplashSPSSticker(SPSAssetUtils.loadBitmapFromAssets(getContext(), "blur/icons/blur_1_mask.webp"), SPSAssetUtils.loadBitmapFromAssets(getContext(), "blur/icons/blur_1_shadow.webp"));
            splashView.addSticker(sticker);

        }
        splashView.refreshDrawableState();
        // The draw handler switches the view to a software layer, and the shape handler does not
        // set this hardware layer again.
        splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the selected highlight from draw to shape, then shows the shape list in
                // place of the brush controls.
                draw.setBackgroundResource(0);
                shape.setBackgroundResource(R.drawable.custom_select_option);
                // shape (sticker) mode
                splashView.setCurrentSplashMode(SplashSPSView.SHAPE);
                drawLayout.setVisibility(View.GONE);
                rvSplashView.setVisibility(View.VISIBLE);
                splashView.refreshDrawableState();
                splashView.invalidate();
            }
        });
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.refreshDrawableState();
                splashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                shape.setBackgroundResource(0);
                draw.setBackgroundResource(R.drawable.custom_select_option);
                // free drawing mode
                splashView.setCurrentSplashMode(SplashSPSView.DRAW);
                drawLayout.setVisibility(View.VISIBLE);
                rvSplashView.setVisibility(View.GONE);
                splashView.invalidate();

                // The tutorial appears only while the preference flag for the current mode is
                // still set; each mode has its own flag, cleared only by the Done button in
                // showDrawTutorial.
                if (isSplashView) {
                    if (SPSSharePreferenceUtil.isFirstDrawSplash(getContext())) {
                        showDrawTutorial();
                    }
                } else {
                    if (SPSSharePreferenceUtil.isFirstDrawBlur(getContext())) {
                        showDrawTutorial();
                    }
                }
            }
        });

        view.findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both modes save the same way, and splashDialogListener must be set, because it
                // is called without a null check before the dialog closes.
                if (isSplashView) {
                    splashDialogListener.onSaveSplash(getBitmap(bitmap, rotation, loadBitmapFromView(splashView)));
                } else {
                    splashDialogListener.onSaveSplash(getBitmap(bitmap, rotation, loadBitmapFromView(splashView)));
                }
                dismiss();
            }
        });

        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewGroup = view.findViewById(android.R.id.content);
        return view;
    }

    /**
     * Creates an ARGB_8888 bitmap the size of the original, draws the original, then stretches the
     * layer over the same rectangle; a 1080x1350 snapshot over a 3240x4050 original is scaled by 3
     * on each axis, and a different aspect ratio is distorted.
     */
    private Bitmap getBitmap(Bitmap bitmap, String rotation, Bitmap layerBitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        canvas.drawBitmap(layerBitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return newBitmap;
    }

    /**
     * The view must already be laid out; a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The tutorial dialog is not cancelable, so only Done closes it, and that same tap clears the
     * first-time flag for the current mode.
     */
    public void showDrawTutorial() {
        final View viewTutorial = LayoutInflater.from(getContext()).inflate(R.layout.draw_splash_instruction, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setView(viewTutorial);

        final AlertDialog dialog = builder.create();
        viewTutorial.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSplashView) {
                    SPSSharePreferenceUtil.setFirstDrawSplash(getContext(), false);
                } else {
                    SPSSharePreferenceUtil.setFirstDrawBlur(getContext(), false);
                }
                dialog.dismiss();
            }
        });
        // A transparent window background lets the tutorial layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so this is where it is stretched to fill the screen
        // and given a black background.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreateView has run, because splashView is dereferenced without a check; the
        // original bitmap is only dropped below, not recycled.
        splashView.getSticker().release();
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        blurBitmap = null;
        if (blackAndWhiteBitmap != null) {
            blackAndWhiteBitmap.recycle();
        }
        blackAndWhiteBitmap = null;
        bitmap = null;
    }

    @Override
    public void onSelected(SplashSPSSticker sticker) {
        // Called by SPSSplashAdapter when the user picks an item from the list.
        splashView.addSticker(sticker);
    }

    /**
     * Needs a live dialog window, because getDialog() is dereferenced directly; while loading,
     * touches on the whole dialog are ignored.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            // The flag goes on this dialog's window and stays until showLoading(false), which
            // onPostExecute calls.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private RelativeLayout loadingView;

    public interface SPSSplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    /**
     * Computes a blurred copy of the original bitmap off the main thread and shows it in
     * splashView; the int from the number button is widened to a float intensity.
     */
    class LoadBlurBitmapSPS extends AsyncTask<Void, Bitmap, Bitmap> {
        private final float intensity;

        public LoadBlurBitmapSPS(float intensity) {
            this.intensity = intensity;
        }

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // Runs on a background thread and reads the bitmap field directly, so the original
            // must stay valid until the task finishes.
            return FilterUtilsSPS.getBlurImageFromBitmap(bitmap, intensity);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // The dialog may have been closed (Back) while the blur ran; then there is nothing to
            // show it on.
            if (!isAdded()) {
                return;
            }
            // Restores touch input before the blurred result replaces the image that splashView is
            // currently showing.
            showLoading(false);
            splashView.setImageBitmap(result);
        }
    }
}
