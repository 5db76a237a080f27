/*
 * Shows a list of background choices and reports the tapped one to a listener. The choices are
 * plain colours, gradient drawables, or drawables supplied by the caller, depending on which
 * constructor is used; each constructor fills squareViews once. onBindViewHolder decides how to
 * paint a row from the item's isColor flag and drawable, then outlines the row at
 * selectedSquareIndex. A tap records its position, passes the SquareViewSPS to
 * backgroundChangeListener, and rebinds all rows so the outline moves. setSelectedSquareIndex only
 * stores a value and does not redraw.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.ColorUtilsSPS;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.ArrayList;
import java.util.List;

public class SPSBackgroundColorAdapter extends RecyclerView.Adapter<SPSBackgroundColorAdapter.ViewSPSHolder> {
    public SPSBackgroundChangeListener backgroundChangeListener;
    private final Context context;
    /**
     * Row drawn with border_view. It starts at 0, so the first item is outlined until a tap or
     * setSelectedSquareIndex changes it.
     */
    public int selectedSquareIndex;
    public List<SquareViewSPS> squareViews = new ArrayList<>();

    public interface SPSBackgroundChangeListener {
        void onBackgroundSelected(SquareViewSPS squareView);
    }

    public SPSBackgroundColorAdapter(Context context, SPSBackgroundChangeListener backgroundChangeListener) {
        this.context = context;
        this.backgroundChangeListener = backgroundChangeListener;
        // White is stored as a colour int with isColor true, so bind passes it to
        // setBackgroundColor.
        this.squareViews.add(new SquareViewSPS(Color.parseColor("#ffffff"), "White", true));
        // Black uses the two-argument constructor, so isColor stays false. R.color.black is then
        // treated as a resource id and applied through setBackgroundResource.
        this.squareViews.add(new SquareViewSPS(R.color.black, "Black"));
        List<String> lstColorForBrush = ColorUtilsSPS.lstColorForBrush();
        // The last two brush colours are skipped. For 10 strings, indexes 0 to 7 are added, giving
        // 10 items in all with White and Black. Each string must parse with Color.parseColor,
        // which throws IllegalArgumentException otherwise.
        for (int i = 0; i < lstColorForBrush.size() - 2; i++) {
            this.squareViews.add(new SquareViewSPS(Color.parseColor(lstColorForBrush.get(i)), "", true));
        }
    }

    /**
     * Calling this overload builds the gradient list whatever the boolean is. Entries keep the
     * order written here, not numeric order, and are painted through setBackgroundResource.
     */
    public SPSBackgroundColorAdapter(Context context, SPSBackgroundChangeListener backgroundChangeListener, boolean gradient) {
        this.context = context;
        this.backgroundChangeListener = backgroundChangeListener;
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_1, "G1"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_2, "G2"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_3, "G3"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_4, "G4"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_5, "G5"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_11, "G11"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_10, "G10"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_6, "G6"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_7, "G7"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_13, "G13"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_14, "G14"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_16, "G16"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_17, "G17"));
        this.squareViews.add(new SquareViewSPS(R.drawable.gradient_18, "G18"));
    }

    /**
     * Each supplied drawable becomes an item with isBitmap set and the drawable kept, so bind
     * takes the image branch. An empty list gives an adapter with no rows.
     */
    public SPSBackgroundColorAdapter(Context context, SPSBackgroundChangeListener backgroundChangeListener, List<Drawable> list) {
        this.context = context;
        this.backgroundChangeListener = backgroundChangeListener;
        for (Drawable drawable : list) {
            this.squareViews.add(new SquareViewSPS(1, "", false, true, drawable));
        }
    }

    public ViewSPSHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewSPSHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sps_square_view_item, viewGroup, false));
    }

    public void onBindViewHolder(ViewSPSHolder holder, int position) {
        SquareViewSPS item = this.squareViews.get(position);
        // isColor is tested first, so a colour item never reaches the drawable branches.
        if (item.isColor) {
            holder.squareView.setBackgroundColor(item.drawableId);
        } else if (item.drawable != null) {
            // Swaps the square for imageView, which the holder hides when it is created.
            holder.squareView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Converts on every bind. For a BitmapDrawable, drawableToBitmap returns the
            // drawable's own bitmap instead of drawing a new one.
            holder.imageView.setImageBitmap(drawableToBitmap(item.drawable));
        } else {
            holder.squareView.setBackgroundResource(item.drawableId);
        }
        // Only the wrapper's background changes, so the outline never alters the square's own
        // fill.
        if (this.selectedSquareIndex == position) {
            holder.wrapSquareView.setBackground(this.context.getDrawable(R.drawable.border_view));
        } else {
            holder.wrapSquareView.setBackground(this.context.getDrawable(R.drawable.border_transparent_view));
        }
    }

    /**
     * Does not notify the adapter, so the caller must refresh before the outline moves.
     */
    public void setSelectedSquareIndex(int selectedSquareIndex) {
        this.selectedSquareIndex = selectedSquareIndex;
    }

    public int getItemCount() {
        return this.squareViews.size();
    }

    class ViewSPSHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public ImageView squareView;
        public ConstraintLayout wrapSquareView;

        public ViewSPSHolder(View view) {
            super(view);
            this.squareView = view.findViewById(R.id.squareView);
            this.wrapSquareView = view.findViewById(R.id.wrapSquareView);
            this.imageView = view.findViewById(R.id.imgView);
            this.imageView.setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
            // A tap before the next layout pass has no position yet; it is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            SPSBackgroundColorAdapter.this.selectedSquareIndex = getAdapterPosition();
            // The listener must be non-null. It receives the item object held in squareViews.
            SPSBackgroundColorAdapter.this.backgroundChangeListener.onBackgroundSelected(SPSBackgroundColorAdapter.this.squareViews.get(SPSBackgroundColorAdapter.this.selectedSquareIndex));
            SPSBackgroundColorAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Holds one choice. drawableId is a colour int when isColor is true and a resource id
     * otherwise. A non-null drawable is shown as a bitmap instead of either.
     */
    public static class SquareViewSPS {
        public int drawableId;
        public Drawable drawable;
        public boolean isBitmap;
        public boolean isColor;
        public String text;

        SquareViewSPS(int drawableId, String text) {
            this.drawableId = drawableId;
            this.text = text;
        }

        public SquareViewSPS(int drawableId, String text, boolean isColor) {
            this.drawableId = drawableId;
            this.text = text;
            this.isColor = isColor;
        }

        public SquareViewSPS(int drawableId, String text, boolean isColor, boolean isBitmap, Drawable drawable) {
            this.drawableId = drawableId;
            this.text = text;
            this.isColor = isColor;
            this.isBitmap = isBitmap;
            this.drawable = drawable;
        }
    }

    /**
     * drawable must be non-null: a null fails the instanceof test and then throws on
     * getIntrinsicWidth. A BitmapDrawable with a bitmap is returned as its existing bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size are rendered into a 1x1 bitmap
        Bitmap bitmap = (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) ? Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the canvas, so the drawable fills the whole new bitmap. For example, a
        // drawable with an intrinsic size of 48x32 yields a 48x32 bitmap drawn edge to edge.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
