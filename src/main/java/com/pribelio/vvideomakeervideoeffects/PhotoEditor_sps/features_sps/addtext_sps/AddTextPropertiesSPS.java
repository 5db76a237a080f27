package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps;

import android.graphics.Color;

/**
 * What the text editor sets for one text: the words, their colour and size (sp). Handed from the
 * editor dialog to SPSTextSticker and back.
 */
public class AddTextPropertiesSPS {

    private String text = "";
    private int textColor = Color.WHITE;
    private int textSize = 30;

    public AddTextPropertiesSPS() {
    }

    public AddTextPropertiesSPS(AddTextPropertiesSPS other) {
        text = other.text;
        textColor = other.textColor;
        textSize = other.textSize;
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
}
