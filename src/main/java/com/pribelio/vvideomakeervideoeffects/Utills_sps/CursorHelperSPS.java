/*
 * Reads images from the external MediaStore Files table through CursorLoader queries that share
 * one image-type filter. getAllImageFolder walks every image row newest first and keeps one
 * FolderDataSPS per bucket id, built from the first non-.gif row it meets in that bucket. For each
 * new bucket it calls getImageCountInFolder, which runs one more query. getAllImageByFolder lists
 * one bucket's non-.gif images as unselected SPSImageData. The private helpers supply the columns,
 * URI and selection, so every query reads the same columns.
 */
package com.pribelio.vvideomakeervideoeffects.Utills_sps;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.pribelio.vvideomakeervideoeffects.Model_sps.FolderDataSPS;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class CursorHelperSPS {
    private static String[] getProjection() {
        // Every column later read with getColumnIndexOrThrow must be listed here, or that call
        // throws IllegalArgumentException.
        return new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title", "bucket_display_name", "bucket_id"};
    }

    private static Uri getQuery() {
        // The Files table of the external volume holds every media type, so each query adds
        // getSelection to keep only images.
        return MediaStore.Files.getContentUri("external");
    }

    public static List<FolderDataSPS> getAllImageFolder(Context context) {
        Cursor cursor;
        List<FolderDataSPS> folderList = new ArrayList<>();
        List<String> vFolderIdList = new ArrayList<>();
        // Newest first, so the first row seen for a bucket is its most recent image, and that row
        // supplies the folder's path and date.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED.concat(" ").concat("DESC");
        String selection = getSelection();
        Uri queryUri = getQuery();
        String folderName = null;
        String path, bucketId;
        FolderDataSPS folderPath;
        int imageCount;
        CursorLoader cursorLoader = new CursorLoader(context, queryUri, getProjection(), selection, null, sortOrder);
        // loadInBackground runs the query directly on the calling thread and may return null,
        // which is why the cursor is checked before use.
        cursor = cursorLoader.loadInBackground();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // When MediaStore has no bucket name, the parent directory of the file is used
                // instead: "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera"; a path with no
                // parent throws NullPointerException.
                if (folderName == null) {
                    File folderFile = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getParentFile();
                    folderName = Objects.requireNonNull(folderFile).getName();
                }
                bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                // A bucket is recorded only once; a row whose path contains ".gif" anywhere is
                // skipped without marking the bucket, so the next non-.gif row of that bucket can
                // still represent it.
                if (!vFolderIdList.contains(bucketId) && !cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).contains(".gif")) {
                    folderPath = new FolderDataSPS();
                    folderPath.setFolderId(bucketId);
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    folderPath.setPath(path);
                    folderPath.setFolderName(folderName);
                    folderPath.setDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    // This issues a separate query for each distinct bucket, so the cost grows
                    // with the number of folders.
                    imageCount = getImageCountInFolder(context, bucketId);
                    folderPath.setCount(String.valueOf(imageCount));
                    folderList.add(folderPath);
                    vFolderIdList.add(bucketId);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Dates are compared as strings with rhs first, giving descending order: "1700000500"
        // sorts before "1700000100"; a null date becomes the text "null".
        Collections.sort(folderList, (lhs, rhs) -> String.valueOf(rhs.getDate()).compareToIgnoreCase(String.valueOf(lhs.getDate())));
        return folderList;
    }

    public static int getImageCountInFolder(Context context, String folderId) {
        Cursor cursor;
        int count;
        // LIKE with no wildcard matches the whole bucket id; a % or _ inside folderId would act as
        // a wildcard.
        String selection = getSelection().concat(" AND ") + "bucket_id like?";
        Uri queryUri = getQuery();
        CursorLoader cursorLoader = new CursorLoader(context, queryUri, getProjection(), selection, new String[]{folderId}, null);
        cursor = cursorLoader.loadInBackground();
        count = 0;
        // An empty or null result leaves count at 0.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    public static List<SPSImageData> getAllImageByFolder(Context context, String folderId) {
        Cursor cursor;
        SPSImageData imageData;
        List<SPSImageData> list = new ArrayList<>();
        String sortOrder = MediaStore.Images.Media.DATE_ADDED.concat(" ").concat("DESC");
        // Same bucket filter as getImageCountInFolder, but rows are ordered newest first and .gif
        // paths are dropped below.
        String selection = getSelection().concat(" AND ") + "bucket_id like?";
        Uri queryUri = getQuery();
        CursorLoader cursorLoader = new CursorLoader(context, queryUri, getProjection(), selection, new String[]{folderId}, sortOrder);
        cursor = cursorLoader.loadInBackground();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Matches ".gif" anywhere in the path, not only the extension.
                if (!data.contains(".gif")) {
                    imageData = new SPSImageData();
                    imageData.setSelected(false);
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    imageData.setImagePath(path);
                    imageData.setDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    list.add(imageData);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    private static String getSelection() {
        // Produces the clause "media_type=<image constant>", which every query in this class
        // starts from.
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

}
