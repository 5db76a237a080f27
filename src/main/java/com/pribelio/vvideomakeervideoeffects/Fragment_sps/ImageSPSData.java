package com.pribelio.vvideomakeervideoeffects.Fragment_sps;

/**
 * One media file in a folder list, with its selection state and count.
 */
public class ImageSPSData {
    private String imagePath;
    private boolean selected;
    private int count;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
