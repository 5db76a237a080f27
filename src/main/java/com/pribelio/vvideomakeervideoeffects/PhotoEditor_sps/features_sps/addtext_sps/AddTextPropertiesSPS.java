package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps;

import android.graphics.Color;
import android.text.Layout;

/**
 * What the text editor sets for one text: the words, their colour, size (sp), alignment and an
 * optional background colour (0 for none). Handed from the editor dialog to SPSTextSticker and back.
 */
public class AddTextPropertiesSPS {

    private String text = "";
    private int textColor = Color.WHITE;
    private int textSize = 30;
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;
    private int backgroundColor = 0;

    public AddTextPropertiesSPS() {
    }

    public AddTextPropertiesSPS(AddTextPropertiesSPS other) {
        text = other.text;
        textColor = other.textColor;
        textSize = other.textSize;
        textAlign = other.textAlign;
        backgroundColor = other.backgroundColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Layout.Alignment textAlign) {
        this.textAlign = textAlign;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
