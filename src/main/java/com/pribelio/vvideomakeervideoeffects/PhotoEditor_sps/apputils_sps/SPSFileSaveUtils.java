/*
 * Writes edited bitmaps to JPEG files and renders the editor or puzzle view into a bitmap. The
 * four save methods follow one flow: make sure the target directory exists, name the file with a
 * feature prefix plus a timestamp to the second, compress at quality 80, and return the File, or
 * null on IOException. The two createBitmap overloads draw a view into a bitmap of the given
 * width, with a height that keeps the view's aspect ratio.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.PuzzleSPSView;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.PhotoEditorViewSPS;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SPSFileSaveUtils {

    public static final String ROTATION_IMAGE = "rotateImage";

    /**
     * The Context argument is not read. On IOException the trace is printed and null is returned.
     */
    public static File saveBitmapAsFileCollage(Bitmap bmp, Context context) {
        File pictureFileDir = SPSFileUtils.OUTPUT_DIRECTORY2;
        // The result of mkdirs is not read; if the directory cannot be made, opening the stream
        // below throws FileNotFoundException, which is an IOException, so null is returned.
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. Names only change once
        // a second, so two saves in the same second get the same name, and the later stream
        // overwrites the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String filename = "Photo_Collage_" + timeStamp + ".jpeg";
        File file = new File(pictureFileDir.getPath() + File.separator + filename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality is 80 on the 0 to 100 scale. JPEG stores no alpha, so transparent pixels are
            // not kept as transparent.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * isTemp is unboxed, so null throws NullPointerException. true writes to the temp crop
     * directory, false to the output directory. Null when the file cannot be written.
     */
    public static File saveBitmapAsFileEditImage(Bitmap bmp, Boolean isTemp) {
        File pictureFileDir;
        if (isTemp) {
            pictureFileDir = SPSFileUtils.TEMP_CROP_DIRECTORY2;
        } else {
            pictureFileDir = SPSFileUtils.OUTPUT_DIRECTORY2;
        }
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        // Prefix Photo_Editor_ is used for both temp and final saves; only the directory differs.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String filename = "Photo_Editor_" + timeStamp + ".jpeg";
        File file = new File(pictureFileDir.getPath() + File.separator + filename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Same flow as the collage save but with the FreeStyle_ prefix; the Context is not read.
     */
    public static File saveBitmapAsFileFreeStyle(Bitmap bmp, Context context) {
        File pictureFileDir = SPSFileUtils.OUTPUT_DIRECTORY2;
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String filename = "FreeStyle_" + timeStamp + ".jpeg";
        File file = new File(pictureFileDir.getPath() + File.separator + filename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Same flow again with the PicSew_ prefix; the Context is not read.
     */
    public static File saveBitmapAsFilePicSew(Bitmap bmp, Context context) {
        File pictureFileDir = SPSFileUtils.OUTPUT_DIRECTORY2;
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String filename = "PicSew_" + timeStamp + ".jpeg";
        File file = new File(pictureFileDir.getPath() + File.separator + filename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * The view must already be laid out with a nonzero size: a zero height makes scale infinite
     * and the bitmap height 0, which Bitmap.createBitmap rejects.
     */
    public static Bitmap createBitmap(PhotoEditorViewSPS view, int edgeLength) {
        // draw below renders straight into the canvas and does not wait for this invalidation to
        // be processed.
        view.invalidate();
        int width = view.getWidth();
        int height = view.getHeight();
        // Example: a 1080x720 view with edgeLength 1500 gives scale 1.5 and a 1500x1000 bitmap.
        // The cast truncates, so 1000x700 gives 1500/1.4286 = 1050.
        float scale = width / (float) height;
        Bitmap bitmap = Bitmap.createBitmap(edgeLength,
                (int) (edgeLength / scale),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The view is drawn scaled down (or up) to the bitmap's width, so all of it fits.
        canvas.scale(edgeLength / (float) width, edgeLength / (float) width);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Same rendering as the editor overload, applied to the puzzle view.
     */
    public static Bitmap createBitmap(PuzzleSPSView view, int edgeLength) {
        view.invalidate();
        int width = view.getWidth();
        int height = view.getHeight();
        float scale = width / (float) height;
        Bitmap bitmap = Bitmap.createBitmap(edgeLength,
                (int) (edgeLength / scale),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // One factor for both axes keeps the proportions: 1500/1080 ≈ 1.389 maps the 720 view
        // height to 1000, which fills the bitmap exactly.
        canvas.scale(edgeLength / (float) width, edgeLength / (float) width);
        view.draw(canvas);
        return bitmap;
    }
}
