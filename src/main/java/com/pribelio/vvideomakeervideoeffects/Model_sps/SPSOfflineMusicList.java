package com.pribelio.vvideomakeervideoeffects.Model_sps;

/**
 * One mp3 file found on the device, before it is turned into a song of the "Offline" tab.
 */
public class SPSOfflineMusicList {
    private String filepath;
    private String duration;
    private String title;
    private int assets_size;
    private String type;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAssets_size() {
        return assets_size;
    }

    public void setAssets_size(int assets_size) {
        this.assets_size = assets_size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
