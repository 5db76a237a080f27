/*
 * Runs a full-screen dialog that reshapes a photo through an OpenGL deform filter. The user picks
 * one of four tools, and each choice first calls saveCurrentState, which snapshots the current
 * render, makes it the new source image and restores the filter. The tool then resets the sticker
 * handles and sets currentType. In the boob, hip and face tools, the two-direction slider drives
 * onScroll, which restores the filter and reapplies deforms around each sticker's mapped bounds in
 * the way currentType selects. Touch drags reported by the editor view push pixels along the
 * finger path. Save snapshots the render a final time, hands it to the SPSOnBeautySave callback
 * and dismisses.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.dialogs_sps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSharePreferenceUtil;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSystemUtil;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSBeautySticker;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSBitmapStickerIcon;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSSticker;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps.ZoomIconSPSEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.PhotoEditorViewSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.SPSOnSaveBitmap;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.DegreeSeekBarSPS;
import com.pribelio.vvideomakeervideoeffects.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;
import org.wysaid.view.ImageGLSurfaceView;

public class BeautyDialogSPS extends DialogFragment {

    /**
     * The source image, which must be set by setBitmap or show before onCreateView passes it to
     * setImageSource. If it is null, the image-ready callback only logs, and no deform wrapper is
     * ever created.
     */
    private Bitmap bitmap;
    /**
     * Called only by a save task started with isCloseDialog true, so it must be set before the
     * user taps save.
     */
    public SPSOnBeautySave onBeautySave;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Taken from photoEditorView in onCreateView. All deform work is queued onto its GL thread
     * through lazyFlush, flush or queueEvent.
     */
    public ImageGLSurfaceView glSurfaceView;

    /**
     * Tool icons that onClickListener tints black when selected and gray otherwise.
     */
    private ImageView boobs;
    private ImageView waist;
    private ImageView seat;
    private ImageView face;

    /**
     * Tap targets for the four tools. resetWaist is shown only by the waist tool, and tapping it
     * restores the deform filter.
     */
    public RelativeLayout wrapBoobs;
    public RelativeLayout resetWaist;
    public RelativeLayout wrapWaist;
    public RelativeLayout wrapHip;
    public RelativeLayout wrapFace;

    /**
     * The slider whose delta drives onScroll. Each tool sets its own degree range and resets it to
     * 0.
     */
    private DegreeSeekBarSPS intensityTwoDirection;

    /**
     * Shown while a snapshot task runs, and hidden again in onPostExecute.
     */
    public RelativeLayout loadingView;
    /**
     * Applied only when the user releases it: progress 0 clears the filter config, and any other
     * value sets a beautify config built from the progress.
     */
    public SeekBar intensitySmooth;

    /**
     * The order must match the indices passed to selectFunction: 0 boobs, 1 waist, 2 seat, 3 face.
     */
    private List<RetouchSPS> lstRetouch;
    /**
     * Selects the onScroll branch: 7 runs bloat or wrinkle around circles, 9 runs sideways forward
     * deforms, and 4 runs the six-point face deform. The value 3 set by the waist tool matches no
     * branch.
     */
    public int currentType = 7;
    private LinearLayout magicLayout;

    /**
     * Always null, so the instruction layouts inflate with no parent, and attachToRoot false keeps
     * them detached until the AlertDialog takes them.
     */
    private final ViewGroup viewGroup = null;

    /**
     * Set default color
     */
    private void setDefColor() {
        // onClickListener calls this first so that only the tapped tool's background ends up
        // selected.
        wrapBoobs.setBackgroundResource(R.drawable.custom_unselect_view);
        wrapWaist.setBackgroundResource(R.drawable.custom_unselect_view);
        wrapHip.setBackgroundResource(R.drawable.custom_unselect_view);
        wrapFace.setBackgroundResource(R.drawable.custom_unselect_view);
    }

    public void showWaist() {

        // The instruction dialog appears only while the preference reports a first use. Done
        // clears that preference, so it shows once. setCancelable(false) leaves Done as the only
        // way to close it.
        if (SPSSharePreferenceUtil.isFirstAdjustWaist(getContext())) {

            View instructionView = LayoutInflater.from(getContext()).inflate(R.layout.waist_instruction_sps, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setView(instructionView);
            AlertDialog instructionDialog = builder.create();
            instructionView.findViewById(R.id.btnDone).setOnClickListener(view -> {
                instructionDialog.dismiss();
                SPSSharePreferenceUtil.setFirstAdjustWaist(getContext(), false);
            });
            // The window background is transparent, so only the inflated layout is visible.
            instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            instructionDialog.show();

        }

        // Started before the UI changes and finished asynchronously. onPostExecute makes the
        // snapshot the new source image and restores the filter, so the next tool starts from the
        // result of the last one instead of deforming it twice.
        saveCurrentState();

        selectFunction(1);
        magicLayout.setVisibility(View.GONE);
        photoEditorView.setHandlingSticker(null);

        photoEditorView.setDrawCirclePoint(true);
        resetWaist.setVisibility(View.VISIBLE);
        // The slider is hidden here because the waist tool works by dragging on the image, not
        // through onScroll.
        intensityTwoDirection.setVisibility(View.GONE);
        currentType = 3;
        // Returns the slider to 0 so its next position starts from neutral.
        intensityTwoDirection.setCurrentDegrees(0);

        // Converts a 20 dp radius to pixels for the circle point the editor draws while this tool
        // is active.
        photoEditorView.setCircleRadius(SPSSystemUtil.dpToPx(getContext(), 20));
        // With no stickers left, the onScroll loops have nothing to iterate, and scrolling leaves
        // the image unchanged.
        photoEditorView.getStickers().clear();
    }

    private void saveCurrentState() {
        // A new task is created for each call, because an AsyncTask instance can be executed only
        // once.
        new SPSSaveCurrentState().execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void showAdjustBoobs() {

        // Follows the waist tool's first-use instruction flow, keyed to its own preference.
        if (SPSSharePreferenceUtil.isFirstAdjustBoob(getContext())) {

            View instructionView = LayoutInflater.from(getContext()).inflate(R.layout.boobs_sps_instruction, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setView(instructionView);
            AlertDialog instructionDialog = builder.create();
            // The instruction layout has its own DegreeSeekBarSPS, colored like the main slider in
            // onCreateView.
            DegreeSeekBarSPS control = instructionView.findViewById(R.id.control);
            control.setTextColor(getResources().getColor(R.color.gray));
            control.setCenterTextColor(getResources().getColor(R.color.black));
            instructionView.findViewById(R.id.btnDone).setOnClickListener(view -> {
                instructionDialog.dismiss();
                SPSSharePreferenceUtil.setFirstAdjustBoob(getContext(), false);
            });
            instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            instructionDialog.show();

        }

        saveCurrentState();
        intensityTwoDirection.setVisibility(View.VISIBLE);
        // Replaces the neutral -20..20 range set in onCreateView with this tool's range.
        intensityTwoDirection.setDegreeRange(-30, 30);
        resetWaist.setVisibility(View.GONE);
        photoEditorView.setDrawCirclePoint(false);

        selectFunction(0);
        magicLayout.setVisibility(View.GONE);
        // Type 7 makes onScroll bloat or wrinkle a circle around each sticker.
        currentType = 7;
        intensityTwoDirection.setCurrentDegrees(0);
        // Earlier handles are removed so onScroll acts only on the circles added below.
        photoEditorView.getStickers().clear();
        photoEditorView.setHideBorder();

        // Two circle stickers with ids 0 and 1. In type 7, each one gets its own bloat or wrinkle
        // passes, so both areas change together from one slider.
        photoEditorView.addSticker(new SPSBeautySticker(getContext(), 0, getResources().getDrawable(R.drawable.circle_sps)));
        photoEditorView.addSticker(new SPSBeautySticker(getContext(), 1, getResources().getDrawable(R.drawable.circle_sps)));
    }

    public void showAdjustFace() {

        // Follows the same first-use instruction flow, keyed to the face preference.
        if (SPSSharePreferenceUtil.isFirstAdjustFace(getContext())) {

            View instructionView = LayoutInflater.from(getContext()).inflate(R.layout.face_sps_instruction, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setView(instructionView);
            AlertDialog instructionDialog = builder.create();
            instructionView.findViewById(R.id.btnDone).setOnClickListener(view -> {
                instructionDialog.dismiss();
                SPSSharePreferenceUtil.setFirstAdjustFace(getContext(), false);
            });
            instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            instructionDialog.show();

        }

        saveCurrentState();
        intensityTwoDirection.setVisibility(View.VISIBLE);
        // This tool gets a narrower range than the body tools' -30..30.
        intensityTwoDirection.setDegreeRange(-15, 15);
        resetWaist.setVisibility(View.GONE);
        photoEditorView.setDrawCirclePoint(false);
        selectFunction(3);
        // Type 4 selects the six-point face deform in onScroll.
        currentType = 4;
        magicLayout.setVisibility(View.GONE);
        intensityTwoDirection.setCurrentDegrees(0);
        photoEditorView.getStickers().clear();
        photoEditorView.setHideBorder();
        // A single chin sticker with id 4. Its mapped bounds set the six anchor points of the face
        // deform.
        photoEditorView.addSticker(new SPSBeautySticker(getContext(), 4, getResources().getDrawable(R.drawable.chin_sps)));

    }

    public void showAdjustHipOne() {

        // Follows the same first-use instruction flow, keyed to the hip preference.
        if (SPSSharePreferenceUtil.isFirstAdjustHip(getContext())) {

            View instructionView = LayoutInflater.from(getContext()).inflate(R.layout.hip_instruction_sps, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setView(instructionView);
            AlertDialog instructionDialog = builder.create();
            instructionView.findViewById(R.id.btnDone).setOnClickListener(view -> {
                instructionDialog.dismiss();
                SPSSharePreferenceUtil.setFirstAdjustHip(getContext(), false);
            });
            instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            instructionDialog.show();
        }

        saveCurrentState();
        intensityTwoDirection.setVisibility(View.VISIBLE);
        intensityTwoDirection.setDegreeRange(-30, 30);
        resetWaist.setVisibility(View.GONE);
        photoEditorView.setDrawCirclePoint(false);
        selectFunction(2);
        intensityTwoDirection.setCurrentDegrees(0);
        // Type 9 selects the paired sideways deforms at the sticker's left and right edges.
        currentType = 9;
        photoEditorView.getStickers().clear();
        photoEditorView.setHideBorder();
        // One hip sticker with id 2. Its mapped left and right edges are where onScroll pushes or
        // pulls.
        photoEditorView.addSticker(new SPSBeautySticker(getContext(), 2, getResources().getDrawable(R.drawable.sps_hip_1)));
    }

    /**
     * Called at the end of onCreateView, so no tool controls are visible until the user picks a
     * tool.
     */
    public void hideAllFunction() {
        intensityTwoDirection.setVisibility(View.GONE);
        resetWaist.setVisibility(View.GONE);
        magicLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void setOnBeautySave(SPSOnBeautySave onBeautySave) {
        this.onBeautySave = onBeautySave;
    }

    /**
     * Sets the bitmap and callback before show, because onCreateView reads the bitmap as soon as
     * the fragment builds its view.
     */
    public static BeautyDialogSPS show(AppCompatActivity appCompatActivity, Bitmap bitmap, SPSOnBeautySave onBeautySave) {
        BeautyDialogSPS beautyDialog = new BeautyDialogSPS();
        beautyDialog.setBitmap(bitmap);
        beautyDialog.setOnBeautySave(onBeautySave);
        beautyDialog.show(appCompatActivity.getSupportFragmentManager(), "BeautyDialog");
        return beautyDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen AppTheme style, together with the MATCH_PARENT layout in onStart, makes
        // the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        // The fragment instance is kept across configuration changes, so bitmap and onBeautySave,
        // which are not stored in the Bundle, survive a rotation.
        setRetainInstance(true);
    }

    /**
     * Hosts the GL surface and the beauty stickers. Its stickers are the handles whose mapped
     * bounds place every slider-driven deform.
     */
    public PhotoEditorViewSPS photoEditorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beauty_sps_layout, container, false);

        intensityTwoDirection = view.findViewById(R.id.intensityTwoDirection);
        // A placeholder range, replaced by whichever tool the user opens.
        intensityTwoDirection.setDegreeRange(-20, 20);
        intensityTwoDirection.setTextColor(getResources().getColor(R.color.gray));
        intensityTwoDirection.setCenterTextColor(getResources().getColor(R.color.black));

        photoEditorView = view.findViewById(R.id.photoEditorView);
        glSurfaceView = photoEditorView.getGLSurfaceView();
        loadingView = view.findViewById(R.id.loadingView);
        boobs = view.findViewById(R.id.boobs);
        wrapBoobs = view.findViewById(R.id.wrapBoobs);
        wrapBoobs.setOnClickListener(onClickListener);
        TextView tvBoobs = view.findViewById(R.id.tvBoobs);
        waist = view.findViewById(R.id.waist);
        wrapWaist = view.findViewById(R.id.wrapWaist);
        wrapWaist.setOnClickListener(onClickListener);
        TextView tvWaist = view.findViewById(R.id.tvWaist);
        resetWaist = view.findViewById(R.id.resetWaist);
        resetWaist.setOnClickListener(onClickListener);

        seat = view.findViewById(R.id.seat);
        wrapHip = view.findViewById(R.id.wrapHip);
        wrapHip.setOnClickListener(onClickListener);
        TextView tvSeat = view.findViewById(R.id.tvSeat);

        face = view.findViewById(R.id.face);
        wrapFace = view.findViewById(R.id.wrapFace);
        wrapFace.setOnClickListener(onClickListener);
        TextView tvFace = view.findViewById(R.id.tvFace);
        magicLayout = view.findViewById(R.id.magicLayout);

        intensitySmooth = view.findViewById(R.id.intensitySmooth);
        intensitySmooth.setOnSeekBarChangeListener(onSeekBarChangeListener);

        lstRetouch = new ArrayList<>();
        // Each entry uses the same drawable for both states, so selectFunction's visible change is
        // the label color.
        lstRetouch.add(new RetouchSPS(boobs, tvBoobs, R.drawable.boobs_sps, R.drawable.boobs_sps));
        lstRetouch.add(new RetouchSPS(waist, tvWaist, R.drawable.sps_waist, R.drawable.sps_waist));
        lstRetouch.add(new RetouchSPS(seat, tvSeat, R.drawable.seat_sps, R.drawable.seat_sps));
        lstRetouch.add(new RetouchSPS(face, tvFace, R.drawable.beauty_sps_face, R.drawable.beauty_sps_face));

        // The slider's callbacks run the deforms. onScroll sees the sticker sizes that
        // onScrollStart refreshed.
        intensityTwoDirection.setScrollingListener(new DegreeSeekBarSPS.SPSScrollingListener() {
            @Override
            public void onScrollStart() {

                // Refreshes each sticker's radius from its current size before scrolling begins.
                // The cast holds because every sticker this class adds is an SPSBeautySticker.
                for (SPSSticker sticker : photoEditorView.getStickers()) {
                    SPSBeautySticker beautySticker = (SPSBeautySticker) sticker;
                    beautySticker.updateRadius();
                }

            }

            @Override
            public void onScroll(int delta) {
                // The viewport is read on the UI thread and captured as finals, because the
                // runnable runs later on the GL thread.
                final TextureRenderer.Viewport viewport = glSurfaceView.getRenderViewport();
                final float viewWidth = viewport.width;
                final float viewHeight = viewport.height;

                if (currentType == 7) {
                    // For example, delta 5 with the two circle stickers gives 5 bloat passes
                    // around each circle, with a radius of half the sticker width and a strength
                    // of 0.03 each. Delta -5 gives 5 wrinkle passes instead.
                    glSurfaceView.lazyFlush(true, new Runnable() {
                        @Override
                        public void run() {
                            // The wrapper is created on the GL thread only after the image loads,
                            // so a scroll before that deforms nothing.
                            if (mDeformWrapper != null) {
                                // Each call restores first and then applies abs(delta) passes, so
                                // delta acts as the total amount from the undeformed state and not
                                // as an increment.
                                mDeformWrapper.restore();
                                for (SPSSticker sticker : photoEditorView.getStickers()) {
                                    SPSBeautySticker beautySticker = (SPSBeautySticker) sticker;

                                    final PointF centerPoint = beautySticker.getMappedCenterPoint();

                                    Log.i("CURRENT", delta + "");
                                    for (int i = 0; i < Math.abs(delta); ++i) {
                                        if (delta > 0) {
                                            mDeformWrapper.bloatDeform(centerPoint.x, centerPoint.y, viewWidth, viewHeight, sticker.getWidth() / 2, 0.03f);
                                        } else if (delta < 0) {
                                            mDeformWrapper.wrinkleDeform(centerPoint.x, centerPoint.y, viewWidth, viewHeight, sticker.getWidth() / 2, 0.03f);
                                        }
                                    }
                                }
                            }
                        }
                    });


                } else if (currentType == 9) {

                    // Traced with rect left 100, right 300 and center y 250: for a positive delta,
                    // each pass pushes from 280 to 320 at the right edge and from 120 to 80 at the
                    // left edge. A negative delta runs both pushes the opposite way, and delta 0
                    // runs no passes.
                    glSurfaceView.lazyFlush(true, new Runnable() {
                        @Override
                        public void run() {
                            if (mDeformWrapper != null) {
                                mDeformWrapper.restore();
                                for (SPSSticker sticker : photoEditorView.getStickers()) {
                                    SPSBeautySticker beautySticker = (SPSBeautySticker) sticker;

                                    final PointF centerPoint = beautySticker.getMappedCenterPoint();
                                    final RectF rect = beautySticker.getMappedBound();

                                    for (int i = 0; i < Math.abs(delta); ++i) {
                                        if (delta > 0) {
                                            mDeformWrapper.forwardDeform(rect.right - 20, centerPoint.y, rect.right + 20, centerPoint.y,
                                                    viewWidth, viewHeight, beautySticker.getRadius(), 0.01f);

                                            mDeformWrapper.forwardDeform(rect.left + 20, centerPoint.y, rect.left - 20, centerPoint.y,
                                                    viewWidth, viewHeight, beautySticker.getRadius(), 0.01f);

                                        } else {
                                            mDeformWrapper.forwardDeform(rect.right + 20, centerPoint.y, rect.right - 20, centerPoint.y,
                                                    viewWidth, viewHeight, beautySticker.getRadius(), 0.01f);

                                            mDeformWrapper.forwardDeform(rect.left - 20, centerPoint.y, rect.left + 20, centerPoint.y,
                                                    viewWidth, viewHeight, beautySticker.getRadius(), 0.01f);
                                        }
                                    }
                                }
                            }
                        }
                    });

                } else if (currentType == 4) {

                    glSurfaceView.lazyFlush(true, new Runnable() {
                        @Override
                        public void run() {
                            if (mDeformWrapper == null) {
                                return;
                            }
                            mDeformWrapper.restore();

                            // The raw List cast lets the loop read SPSBeautySticker members
                            // directly, which holds for the stickers this class adds.
                            for (SPSBeautySticker sticker : (List<SPSBeautySticker>) (List) photoEditorView.getStickers()) {

                                // This branch passes the sticker's own width and height as the
                                // size arguments, where the other branches pass the viewport size.
                                final int textureWidth = sticker.getWidth();
                                final int textureHeight = sticker.getHeight();

                                final PointF centerPoint = sticker.getMappedCenterPoint();

                                final RectF rect = sticker.getMappedBound();

                                // The strength comes from the slider's delta. Integer halving
                                // makes it both the pass count and the shift distance; for
                                // example, delta 45 gives 22 passes, each moving points 22 units
                                // inward, and delta -45 as many outward. Delta -1 to 1 gives 0 and
                                // no deform.
                                final int beautyLevel = delta / 2;

                                // Traced with rect left 100, right 300, top 200, bottom 400 and
                                // center x 200: midX1 is 150, tx1 is 125, midY1 is 300 and ty1 is
                                // 250. On the right, midX2 is 250, tx2 is 275, midY2 is 300 and
                                // ty2 is 250.
                                float midX1 = (rect.left + centerPoint.x) / 2.0f;
                                float tx1 = rect.left + (midX1 - rect.left) / 2.0f;

                                float midY1 = (rect.bottom + rect.top) / 2.0f;
                                float ty1 = rect.top + (midY1 - rect.top) / 2.0f; //0.25

                                float midX2 = (rect.right + centerPoint.x) / 2.0f;
                                float tx2 = rect.right - (rect.right - midX2) / 2.0f;

                                float midY2 = (rect.bottom + rect.top) / 2.0f;
                                float ty2 = rect.top + (midY2 - rect.top) / 2.0f;

                                for (int i = 0; i < Math.abs(beautyLevel); ++i) {
                                    // With beautyLevel 3, the right top corner, tx2 and midX2 each
                                    // move 3 units left, and their left-side mirrors each move 3
                                    // units right. Strength rises from 0.002 at the top corners to
                                    // 0.007 at the middle points, so the middle moves most.
                                    if (beautyLevel > 0) {
                                        mDeformWrapper.forwardDeform(rect.right, rect.top, rect.right - beautyLevel, rect.top, textureWidth, textureHeight, sticker.getRadius(), 0.002f);
                                        mDeformWrapper.forwardDeform(tx2, ty2, tx2 - beautyLevel, ty2, textureWidth, textureHeight, sticker.getRadius(), 0.005f);
                                        mDeformWrapper.forwardDeform(midX2, midY2, midX2 - beautyLevel, midY2, textureWidth, textureHeight, sticker.getRadius(), 0.007f);
                                        mDeformWrapper.forwardDeform(rect.left, rect.top, rect.left + beautyLevel,
                                                rect.top, textureWidth, textureHeight, sticker.getRadius(), 0.002f);
                                        mDeformWrapper.forwardDeform(tx1, ty1, tx1 + beautyLevel, ty1, textureWidth, textureHeight, sticker.getRadius(), 0.005f);
                                        mDeformWrapper.forwardDeform(midX1, midY1, midX1 + beautyLevel, midY1, textureWidth, textureHeight, sticker.getRadius(), 0.007f);
                                    } else {
                                        // Traced with beautyLevel -3: the right-side deforms end 3
                                        // units left of their start points, for example tx2 from
                                        // 275 to 272. The left-side ones end 3 units right, for
                                        // example tx1 from 125 to 128, and the top-left deform
                                        // runs from rect.left - 3 to rect.left.
                                        mDeformWrapper.forwardDeform(rect.right, rect.top, rect.right + beautyLevel, rect.top, textureWidth, textureHeight, sticker.getRadius(), 0.002f);
                                        mDeformWrapper.forwardDeform(tx2, ty2, tx2 + beautyLevel, ty2, textureWidth, textureHeight, sticker.getRadius(), 0.005f);
                                        mDeformWrapper.forwardDeform(midX2, midY2, midX2 + beautyLevel, midY2, textureWidth, textureHeight, sticker.getRadius(), 0.007f);
                                        mDeformWrapper.forwardDeform(rect.left + beautyLevel, rect.top, rect.left, rect.top, textureWidth, textureHeight, sticker.getRadius(), 0.002f);
                                        mDeformWrapper.forwardDeform(tx1, ty1, tx1 - beautyLevel, ty1, textureWidth, textureHeight, sticker.getRadius(), 0.005f);
                                        mDeformWrapper.forwardDeform(midX1, midY1, midX1 - beautyLevel, midY1, textureWidth, textureHeight, sticker.getRadius(), 0.007f);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onScrollEnd() {
                // Asks for one more frame so the last deform queued during the scroll is drawn.
                glSurfaceView.requestRender();
            }
        });

        // Each zoom icon is paired with a background icon that has the same second constructor
        // argument, 3 or 2. All four icons carry a ZoomIconSPSEvent.
        SPSBitmapStickerIcon zoomIcon = new SPSBitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.stic_scale_sps), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconSPSEvent());
        SPSBitmapStickerIcon zoomIconBackground = new SPSBitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.stic_icon_bg), 3, "ZOOM");
        zoomIconBackground.setIconEvent(new ZoomIconSPSEvent());
        SPSBitmapStickerIcon leftZoomIcon = new SPSBitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.stic_scale_sps), 2, "ZOOM");
        leftZoomIcon.setIconEvent(new ZoomIconSPSEvent());
        SPSBitmapStickerIcon leftZoomIconBackground = new SPSBitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.stic_icon_bg), 2, "ZOOM");
        leftZoomIconBackground.setIconEvent(new ZoomIconSPSEvent());

        // In each pair, the background icon is listed before its foreground icon.
        photoEditorView.setIcons(Arrays.asList(zoomIconBackground, zoomIcon, leftZoomIconBackground, leftZoomIcon));
        photoEditorView.setBackgroundColor(Color.BLACK);
        photoEditorView.setLocked(false);
        photoEditorView.setConstrained(true);

        // Most callbacks are empty. Only deletion, touch-down and drag have effects here.
        photoEditorView.setOnStickerOperationListener(new SPSStickerView.OnStickerOperationListener() {
            @Override
            public void onStickerTouchOutside() {
            }

            @Override
            public void onStickerAdded(SPSSticker sticker) {
            }

            @Override
            public void onStickerClicked(SPSSticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull SPSSticker sticker) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDragFinished(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {

            }

            @Override
            public void onStickerFlipped(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {
                // Records where the first drag segment starts.
                startX = x;
                startY = y;
            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {

                // Each drag segment deforms from the previous touch point to the current one, with
                // radius 200 and strength 0.02. For example, a touch down at (100,100) and a drag
                // to (110,105) push pixels along that short step. No restore runs here, so strokes
                // add up until reset or the next snapshot.
                final TextureRenderer.Viewport viewport = glSurfaceView.getRenderViewport();
                final float viewWidth = viewport.width;
                final float viewHeight = viewport.height;

                // Copied into finals because the runnable runs later on the GL thread, after
                // startX and startY have already been overwritten below.
                final float touchStartX = BeautyDialogSPS.this.startX;
                final float touchStartY = startY;

                glSurfaceView.lazyFlush(true, () -> {
                    if (mDeformWrapper != null) {
                        mDeformWrapper.forwardDeform(touchStartX, touchStartY, x, y, viewWidth, viewHeight, 200.0f, 0.02f);
                    }
                });

                // The next segment starts where this one ended, so a stroke is deformed as a chain
                // of short steps.
                startX = x;
                startY = y;
            }

            @Override
            public void onStickerTouchedDown(SPSSticker sticker) {

            }
        });

        ImageView btnCompare = view.findViewById(R.id.compare);
        // While the button is held, the GL surface is fully transparent, hiding the deformed
        // render. Returning true on ACTION_DOWN keeps the gesture's later events coming to this
        // listener, and ACTION_UP makes the surface opaque again.
        btnCompare.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    photoEditorView.getGLSurfaceView().setAlpha(0);
                    return true;
                case MotionEvent.ACTION_UP:
                    photoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
                default:
                    return true;
            }
        });
        view.findViewById(R.id.imgSave).setOnClickListener(v -> {
            // The closing variant snapshots the render, passes it to onBeautySave and dismisses
            // once the snapshot arrives.
            new SPSSaveCurrentState(true).execute();
        });
        // Closes without calling onBeautySave, so unsaved edits are dropped.
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());

        // After the editor has the image, the GL surface gets the same bitmap. The deform wrapper
        // is then built on the GL thread, since it needs the GL context and the render viewport.
        photoEditorView.setImageSource(bitmap, () -> {
            if (bitmap == null) {
                String tag = BeautyDialogSPS.class.getSimpleName() + " 505 bitmap null";
                Log.e("bitmap", "" + tag);
                return;
            }

            glSurfaceView.setImageBitmap(bitmap);
            glSurfaceView.queueEvent(() -> {
                float w = bitmap.getWidth();
                float h = bitmap.getHeight();
                // The deform size is only ever scaled down to fit the viewport. A 2000x1000 bitmap
                // in a 1000x800 viewport gives scale min(0.5, 0.8) = 0.5 and a 1000x500 size,
                // while a 400x300 bitmap gives scale 2.5 and keeps 400x300.
                final float scale = Math.min(glSurfaceView.getRenderViewport().width / w, glSurfaceView.getRenderViewport().height / h);

                if (scale < 1) {
                    w *= scale;
                    h *= scale;
                }

                mDeformWrapper = CGEDeformFilterWrapper.create((int) w, (int) h, 10.0f);
                // Up to 200 undo steps are kept.
                mDeformWrapper.setUndoSteps(200);

                if (mDeformWrapper != null) {
                    final CGEImageHandler handler = glSurfaceView.getImageHandler();
                    // Installs the deform filter by its native address and runs it once, so the
                    // first frame already goes through the filter.
                    handler.setFilterWithAddres(mDeformWrapper.getNativeAddress());
                    handler.processFilters();
                }
            });

        });

        // Posted so it runs after layout, when the render viewport has its size. The editor view
        // is then sized to the rendered image area and centered.
        photoEditorView.post(() -> {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    glSurfaceView.getRenderViewport().width,
                    glSurfaceView.getRenderViewport().height);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            photoEditorView.setLayoutParams(layoutParams);
        });

        // Starts with every tool panel and the loading view hidden.
        hideAllFunction();
        return view;
    }

    /**
     * Null until the image-ready callback creates it on the GL thread, and null again after
     * onDestroy. Each GL runnable checks it before use.
     */
    public CGEDeformFilterWrapper mDeformWrapper;

    /**
     * The last touch point reported by the editor, and the start of the next drag segment.
     */
    public float startX;
    public float startY;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            setDefColor();
            // Each tool case tints its own icon black and the other three gray before opening the
            // tool.
            switch (v.getId()) {
                case R.id.wrapBoobs:
                    wrapBoobs.setBackgroundResource(R.drawable.custom_select_view);
                    boobs.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);
                    waist.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    seat.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    face.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    showAdjustBoobs();
                    break;
                case R.id.wrapWaist:
                    wrapWaist.setBackgroundResource(R.drawable.custom_select_view);
                    boobs.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    waist.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);
                    seat.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    face.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    showWaist();
                    break;
                case R.id.wrapHip:
                    wrapHip.setBackgroundResource(R.drawable.custom_select_view);
                    boobs.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    waist.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    seat.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);
                    face.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    showAdjustHipOne();
                    break;
                case R.id.wrapFace:
                    wrapFace.setBackgroundResource(R.drawable.custom_select_view);
                    boobs.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    waist.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    seat.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    face.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);
                    showAdjustFace();
                    break;
                case R.id.resetWaist:
                    // Restores the filter on the GL thread, undoing every deform since the last
                    // restore. Earlier tools' results stay, because each snapshot already became
                    // the source image.
                    glSurfaceView.flush(true, new Runnable() {
                        @Override
                        public void run() {
                            if (mDeformWrapper != null) {
                                mDeformWrapper.restore();
                                glSurfaceView.requestRender();
                            }
                        }
                    });
                    break;
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Runs only on release, so the filter config is rebuilt once per adjustment and not on
            // every progress step.
            if (intensitySmooth.getProgress() == 0) {
                glSurfaceView.setFilterWithConfig("");
                return;
            }
            // The progress is passed as a string, so MessageFormat inserts its digits as they are
            // and does not format them as a locale number. Progress 50 yields "@beautify face 1 50
            // 640".
            glSurfaceView.setFilterWithConfig(MessageFormat.format("@beautify face 1 {0} 640", "" + intensitySmooth.getProgress()));
        }
    };

    /**
     * Marks the entry at index in lstRetouch with black text and the rest with gray. An index
     * outside 0..3 leaves all four gray.
     */
    private void selectFunction(int index) {
        for (int i = 0; i < lstRetouch.size(); i++) {
            if (i == index) {
                RetouchSPS retouch = lstRetouch.get(i);
                retouch.imageView.setImageResource(retouch.drawableSelected);
                retouch.textView.setTextColor(getResources().getColor(R.color.black));
            } else {
                RetouchSPS retouch = lstRetouch.get(i);
                retouch.imageView.setImageResource(retouch.drawable);
                retouch.textView.setTextColor(getResources().getColor(R.color.gray));

            }
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window is sized
        // and blackened only when a dialog exists.
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The wrapper is released and nulled so later null checks skip it. Only then is the GL
        // surface released and paused.
        if (mDeformWrapper != null) {
            mDeformWrapper.release(true);
            mDeformWrapper = null;
        }
        glSurfaceView.release();
        glSurfaceView.onPause();
    }

    /**
     * Snapshots the GL surface off the UI thread and makes the snapshot the new source image.
     * isCloseDialog, false by default, also hands the snapshot to onBeautySave and dismisses.
     */
    class SPSSaveCurrentState extends AsyncTask<Void, Void, Bitmap> {
        boolean isCloseDialog;

        SPSSaveCurrentState() {

        }

        SPSSaveCurrentState(boolean isCloseDialog) {
            this.isCloseDialog = isCloseDialog;
        }

        @Override
        public void onPreExecute() {

            // Blocks all touches on the dialog window while the snapshot runs, so no tool switch
            // or drag can change the render mid-capture. onPostExecute removes the flag.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {

            final Bitmap[] bitmap = {null};// use array to prevent error of non final variable
            final boolean[] failed = {false};

            photoEditorView.saveGLSurfaceViewAsBitmap(new SPSOnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap saveBitmap) {
                    bitmap[0] = saveBitmap;

                }

                @Override
                public void onFailure(Exception e) {
                    failed[0] = true;
                }
            });

            // The save callback may arrive on another thread, so this worker polls every 100 ms.
            // The loop ends once onBitmapReady has stored a bitmap, or onFailure has ended it with
            // null, which onPostExecute reports.
            while (bitmap[0] == null && !failed[0]) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Holds the snapshot, or null when onFailure ended the wait.
            return bitmap[0];
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            loadingView.setVisibility(View.GONE);
            // Any exception here is caught, for example when the dialog window is no longer
            // available, so the result is still handled.
            try {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                // The snapshot failed: the dialog stays as it was, so the user can try again.
                Toast.makeText(getContext(), "Something went wrong !", Toast.LENGTH_SHORT).show();
                return;
            }
            // The snapshot becomes the new base image, and restoring the filter keeps the baked-in
            // deforms from being applied a second time.
            photoEditorView.setImageSource(bitmap);
            glSurfaceView.flush(true, new Runnable() {
                @Override
                public void run() {
                    if (mDeformWrapper != null) {
                        mDeformWrapper.restore();
                        glSurfaceView.requestRender();
                    }
                }
            });
            // Only the save button's task reaches here with true, and it needs onBeautySave to be
            // set.
            if (isCloseDialog) {
                onBeautySave.onBeautySave(bitmap);
                dismiss();
            }
        }
    }

    /**
     * Pairs a tool's icon and label with its unselected and selected drawables for selectFunction.
     */
    static class RetouchSPS {
        int drawable;
        int drawableSelected;
        ImageView imageView;
        TextView textView;

        RetouchSPS(ImageView imageView, TextView textView, int drawable, int drawableSelected) {
            this.drawable = drawable;
            this.drawableSelected = drawableSelected;
            this.imageView = imageView;
            this.textView = textView;
        }
    }

    /**
     * Receives the final snapshot when the user saves.
     */
    public interface SPSOnBeautySave {
        void onBeautySave(Bitmap bitmap);
    }
}
