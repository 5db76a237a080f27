package com.pribelio.vvideomakeervideoeffects.Model_sps;

/**
 * One photo album (MediaStore bucket): its id, name, cover path, image count as text and the date
 * of its newest image.
 */
public class FolderDataSPS {
    private String folderId;
    private String folderName;
    private String path;
    private String count;
    private String date;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
