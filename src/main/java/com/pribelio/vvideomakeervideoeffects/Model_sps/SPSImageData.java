package com.pribelio.vvideomakeervideoeffects.Model_sps;

/**
 * One photo: its file path, whether it is picked, and its MediaStore date_added.
 */
public class SPSImageData {
    private String imagePath;
    private boolean selected;
    private String date;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
