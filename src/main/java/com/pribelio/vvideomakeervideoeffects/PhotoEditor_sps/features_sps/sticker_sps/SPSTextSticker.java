package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps.AddTextPropertiesSPS;

/**
 * A sticker that shows a text as AddTextPropertiesSPS describes it. The text is drawn once into a
 * bitmap, and again whenever the colour changes.
 */
public class SPSTextSticker extends SPSSticker {

    private final Context context;
    private final AddTextPropertiesSPS addTextProperties;
    private BitmapDrawable drawable;

    public SPSTextSticker(Context context, AddTextPropertiesSPS addTextProperties) {
        this.context = context;
        this.addTextProperties = addTextProperties;
        render();
    }

    private void render() {
        drawable = new BitmapDrawable(context.getResources(), createTextBitmap(context, addTextProperties));
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * Draws the text (one or more lines, centred) on a transparent bitmap just big enough for it.
     */
    public static Bitmap createTextBitmap(Context context, AddTextPropertiesSPS properties) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(properties.getTextColor());
        paint.setTextSize(properties.getTextSize() * scaledDensity);
        String text = properties.getText() == null || properties.getText().isEmpty() ? " " : properties.getText();

        float maxLine = 1;
        for (String line : text.split("\n")) {
            maxLine = Math.max(maxLine, paint.measureText(line));
        }
        int textWidth = (int) Math.ceil(maxLine);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setIncludePad(true)
                .build();
        int padding = (int) (12 * density);
        Bitmap bitmap = Bitmap.createBitmap(textWidth + 2 * padding, layout.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (isFlippedHorizontally()) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(getAlpha());
        drawable.draw(canvas);
        canvas.restore();
    }

    public void setTextColor(int color) {
        addTextProperties.setTextColor(color);
        render();
    }

    public AddTextPropertiesSPS getAddTextProperties() {
        return addTextProperties;
    }

    @Override
    public int getWidth() {
        return drawable.getBitmap().getWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getBitmap().getHeight();
    }
}
