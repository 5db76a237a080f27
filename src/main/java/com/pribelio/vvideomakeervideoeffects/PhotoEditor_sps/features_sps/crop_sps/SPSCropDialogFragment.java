/*
 * Shows a bitmap in a full-screen dialog with a crop view, a horizontal list of aspect ratios, and
 * save and close buttons. show() puts the bitmap and callback straight into fields of a new
 * fragment, and setRetainInstance keeps that instance, and so those fields, across configuration
 * changes. Picking a ratio parses the selected label and passes width/height to the view. Save
 * asks the view for the cropped bitmap, passes it to OnCropPhotoSPS when both exist, and closes
 * either way. Inside the view, onSizeChanged fits the photo into imageRect and resets cropRect,
 * touches move or resize cropRect inside imageRect, and getCroppedBitmap maps cropRect back to
 * bitmap pixels.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.crop_sps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.R;

/**
 * Full-screen crop: a frame over the photo that is moved by dragging inside it and sized by its
 * corners, free or held to the ratio picked in the list. Save hands the cropped photo to
 * OnCropPhotoSPS.
 */
public class SPSCropDialogFragment extends DialogFragment {

    /**
     * Tag under which the fragment manager holds this dialog.
     */
    private static final String TAG = "SPSCropDialogFragment";

    private Bitmap bitmap;
    private OnCropPhotoSPS onCropPhoto;
    private CropViewSPS cropView;

    public static SPSCropDialogFragment show(AppCompatActivity appCompatActivity, OnCropPhotoSPS onCropPhoto, Bitmap bitmap) {
        SPSCropDialogFragment fragment = new SPSCropDialogFragment();
        // These are plain fields, not fragment arguments, so they live only as long as this
        // instance does; setRetainInstance in onCreate keeps it alive through rotation.
        fragment.bitmap = bitmap;
        fragment.onCropPhoto = onCropPhoto;
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A normal dialog style with the app theme; onStart then stretches the window to the whole
        // screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crop_dialog_sps, container, false);
        FrameLayout cropContainer = view.findViewById(R.id.cropContainer);
        // The view learns its size later in onSizeChanged, and only then fits the photo and places
        // the frame.
        cropView = new CropViewSPS(getContext(), bitmap);
        cropContainer.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView rvRatio = view.findViewById(R.id.rvRatio);
        rvRatio.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        final SPSAspectRatioPreviewAdapter ratioAdapter = new SPSAspectRatioPreviewAdapter();
        // The rows are told apart by their labels: the blank one is the free crop, the others
        // read "width:height".
        ratioAdapter.setListener(ratio -> {
            SPSAspectRatioPreviewAdapter.isCheck = true;
            String label = ratioAdapter.list_ratio[ratioAdapter.lastSelectedView];
            if (label.isEmpty()) {
                // 0 frees the frame but leaves it where it is, because setAspectRatio reshapes
                // only for ratios above 0.
                cropView.setAspectRatio(0);
            } else {
                String[] parts = label.split(":");
                // E.g. "16:9" gives 16 / 9 ≈ 1.78, and the view turns that into the widest 16:9
                // frame centred on the photo.
                cropView.setAspectRatio(Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]));
            }
        });
        rvRatio.setAdapter(ratioAdapter);

        view.findViewById(R.id.imgSave).setOnClickListener(v -> {
            Bitmap cropped = cropView.getCroppedBitmap();
            // getCroppedBitmap returns null only when there is no bitmap, so with no photo the
            // callback is skipped and the dialog just closes.
            if (onCropPhoto != null && cropped != null) {
                onCropPhoto.finishCrop(cropped);
            }
            dismiss();
        });
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Dialog windows wrap their content by default; MATCH_PARENT on both sides makes this
            // one fill the screen, and the window exists by onStart.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    public interface OnCropPhotoSPS {
        void finishCrop(Bitmap bitmap);
    }

    /**
     * The photo fitted in the view with the crop frame over it; outside the frame is dimmed.
     */
    static class CropViewSPS extends View {
        private final Bitmap bitmap;
        /**
         * Where the photo is drawn, in view pixels; set in onSizeChanged.
         */
        private final RectF imageRect = new RectF();
        /**
         * The frame in the same view coordinates; the move and resize code keeps it inside
         * imageRect.
         */
        private final RectF cropRect = new RectF();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Both the touch reach around each corner and, halved, the padding around the photo.
         */
        private final float handleSize;
        /**
         * Lower bound on the width and height a corner drag asks for.
         */
        private final float minSize;
        /**
         * width / height of the frame, 0 for free.
         */
        private float aspectRatio = 0;
        /**
         * Index into the corners() order while a corner is dragged, -1 otherwise.
         */
        private int dragCorner = -1;
        /**
         * True while a drag that began inside the frame, away from the corners, is shifting it.
         */
        private boolean moving;
        /**
         * Last touch point, so each move step uses only the change since the previous event.
         */
        private float lastX;
        private float lastY;

        CropViewSPS(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            float density = context.getResources().getDisplayMetrics().density;
            // dp to pixels, e.g. on density 3 a handle reach of 84 px, a minimum side of 144 px
            // and a 6 px frame line.
            handleSize = 28 * density;
            minSize = 48 * density;
            dimPaint.setColor(Color.parseColor("#99000000"));
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (bitmap == null) {
                return;
            }
            // Half a handle of room on every side keeps the corner circles at the photo's edges
            // inside the view.
            float padding = handleSize / 2;
            // Fits the whole photo, e.g. a 1000×500 bitmap in a 1080×1920 view with 42 px padding:
            // min(996 / 1000, 1836 / 500) = 0.996, giving 996×498 centred.
            float scale = Math.min((w - 2 * padding) / bitmap.getWidth(), (h - 2 * padding) / bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            imageRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
            // Every size change resets the frame to the whole photo and then reapplies the chosen
            // ratio, so the ratio survives a relayout but a hand-made frame does not.
            cropRect.set(imageRect);
            setAspectRatio(aspectRatio);
        }

        /**
         * Holds the frame to width/height = ratio (the biggest such frame, centred), or frees it
         * for 0.
         */
        void setAspectRatio(float ratio) {
            aspectRatio = ratio;
            // Before layout imageRect is empty, so the ratio is only stored here and applied later
            // from onSizeChanged.
            if (ratio > 0 && imageRect.width() > 0) {
                float width = imageRect.width();
                float height = width / ratio;
                // Width first, then height if it doesn't fit; e.g. a 996×498 photo with ratio 1
                // gives height 996 > 498, so the frame becomes 498×498.
                if (height > imageRect.height()) {
                    height = imageRect.height();
                    width = height * ratio;
                }
                float cx = imageRect.centerX();
                float cy = imageRect.centerY();
                cropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null) {
                return;
            }
            // A null source rectangle draws the whole bitmap scaled into imageRect.
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            // Top and bottom strips span the photo's full width, while the left and right strips
            // span only the frame's height, so no area is dimmed twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
            canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
            canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
            canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
            canvas.drawRect(cropRect, framePaint);
            float[] corners = corners();
            for (int i = 0; i < 4; i++) {
                // The circle is a quarter of handleSize, while the touch reach is a full
                // handleSize on each axis, so a corner is easy to grab.
                canvas.drawCircle(corners[i * 2], corners[i * 2 + 1], handleSize / 4, framePaint);
            }
        }

        /**
         * left-top, right-top, left-bottom, right-bottom.
         */
        private float[] corners() {
            return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                    cropRect.left, cropRect.bottom, cropRect.right, cropRect.bottom};
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // getActionMasked strips the pointer index bits, so the cases still match when more
            // than one finger is down.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragCorner = -1;
                    moving = false;
                    float[] corners = corners();
                    for (int i = 0; i < 4; i++) {
                        // The first corner within handleSize on both axes wins, and corners are
                        // checked before the inside of the frame.
                        if (Math.abs(x - corners[i * 2]) < handleSize && Math.abs(y - corners[i * 2 + 1]) < handleSize) {
                            dragCorner = i;
                            break;
                        }
                    }
                    moving = dragCorner < 0 && cropRect.contains(x, y);
                    lastX = x;
                    lastY = y;
                    // Returning false when the touch hits neither a corner nor the frame means
                    // this view gets no more events for that gesture.
                    return dragCorner >= 0 || moving;
                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        // Limits the shift so the frame stays inside the photo; e.g. with the
                        // frame 10 px from the photo's left edge, a -30 px drag shifts it only -10
                        // px.
                        float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                        float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                        cropRect.offset(dx, dy);
                    } else if (dragCorner >= 0) {
                        resizeCorner(x, y);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragCorner = -1;
                    moving = false;
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * Moves the dragged corner to (x, y) inside the photo; the opposite corner stays put. With
         * a ratio the height follows the width.
         */
        private void resizeCorner(float x, float y) {
            // Corner order matches corners(): 0 and 2 are on the left, 0 and 1 on top.
            boolean left = dragCorner == 0 || dragCorner == 2;
            boolean top = dragCorner == 0 || dragCorner == 1;
            // The opposite corner is the anchor and keeps its place while the dragged corner
            // follows the finger.
            float anchorX = left ? cropRect.right : cropRect.left;
            float anchorY = top ? cropRect.bottom : cropRect.top;
            // The finger is clamped to the photo first, so the sizes below never reach past its
            // edges.
            x = Math.max(imageRect.left, Math.min(imageRect.right, x));
            y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
            // The size is the distance from the anchor whichever side the finger is on, but the
            // frame is always rebuilt on the dragged corner's side.
            float width = Math.max(minSize, Math.abs(x - anchorX));
            float height = Math.max(minSize, Math.abs(y - anchorY));
            if (aspectRatio > 0) {
                // The height follows the width, then each side is clamped to the room beside the
                // anchor, and the other side is recomputed so the ratio holds; e.g. ratio 2 and
                // width 400 give height 200, and with only 150 px above the anchor that becomes
                // 150 by 300.
                height = width / aspectRatio;
                float maxHeight = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
                float maxWidth = left ? anchorX - imageRect.left : imageRect.right - anchorX;
                if (height > maxHeight) {
                    height = maxHeight;
                    width = height * aspectRatio;
                }
                if (width > maxWidth) {
                    width = maxWidth;
                    height = width / aspectRatio;
                }
            } else {
                // Free crop: width and height are clamped to the room on their own sides
                // independently.
                width = Math.min(width, left ? anchorX - imageRect.left : imageRect.right - anchorX);
                height = Math.min(height, top ? anchorY - imageRect.top : imageRect.bottom - anchorY);
            }
            // A left or top corner places the frame before the anchor, otherwise the frame starts
            // at the anchor.
            float newLeft = left ? anchorX - width : anchorX;
            float newTop = top ? anchorY - height : anchorY;
            cropRect.set(newLeft, newTop, newLeft + width, newTop + height);
        }

        /**
         * The part of the photo under the frame, at the photo's own resolution.
         */
        Bitmap getCroppedBitmap() {
            // Before layout, or with no bitmap, the bitmap itself is returned uncropped (null
            // stays null).
            if (bitmap == null || imageRect.width() <= 0) {
                return bitmap;
            }
            // View pixels to bitmap pixels; the scale is uniform, so the width alone gives it,
            // e.g. 1000 / 996 ≈ 1.004.
            float scale = bitmap.getWidth() / imageRect.width();
            int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
            int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
            // Sizes are kept between 1 and what remains of the bitmap past x and y, so rounding
            // can never ask createBitmap for a region outside the bitmap.
            int width = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale)));
            int height = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale)));
            return Bitmap.createBitmap(bitmap, x, y, width, height);
        }
    }
}
