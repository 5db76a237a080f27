package com.pribelio.vvideomakeervideoeffects.Fragment_sps;

import java.util.ArrayList;

/**
 * A folder of device videos: its absolute path and the videos in it, newest first.
 */
public class FolderSPSData {
    private String folderName;
    private ArrayList<ImageSPSData> imageData = new ArrayList<>();

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<ImageSPSData> getImageData() {
        return imageData;
    }

    public void setImageData(ArrayList<ImageSPSData> imageData) {
        this.imageData = imageData;
    }
}
