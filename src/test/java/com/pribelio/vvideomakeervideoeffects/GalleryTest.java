/*
 * Robolectric tests that put JPEGs on device storage through DeviceSPS, then drive the gallery,
 * Arrange, photo-to-GIF and saved-photo screens. Results are read from started intents, toasts,
 * temp directories and the static SPSUtils lists sourceImages and sourceImagesWithEditedImgs.
 * These lists carry the picked paths from gallery to Arrange and must be kept equal and in order.
 * The gallery's intent extras choose the flow: isFromStart leads to the editor, plain leads to
 * Arrange for a result, and isFromGIFMaker leads to the video editor. setUp stores an interstitial
 * id so that Next and Home go through their ad-wait path.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.ArrangePhotosActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.EditImageActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.HomeSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSGalleryActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SavedPhotoActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoEditorActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.SimpleItemTouchHelperCallbackSPS;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.SPSItemTouchHelperAdapter;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAppConstant;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;

import media.MediaProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The gallery's three ways in, Arrange, photo to GIF and the saved photo screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The application context, used for shared preferences, the cache directory and the content
     * resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before any photo() call, since photo() stores its files through DeviceSPS.put.
        DeviceSPS.register();
        // The launcher stores the ad ids; with an interstitial id Next and Home wait for the ad to close.
        context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE).edit().putString("fid", "ca-app-pub-0/3").commit();
    }

    /** A w x h JPEG of one colour, put on the device's storage under dir. */
    private static String photo(String dir, String name, int color, int w, int h) throws Exception {
        // The bitmap is written to the cache first, and the path returned is that of the file
        // DeviceSPS.put gives back.
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(src)) {
            // JPEG at quality 90 is lossy, which is why later colour checks mask off the low bits
            // or use a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return DeviceSPS.put(src, dir).getAbsolutePath();
    }

    private static void idle() {
        // Runs the tasks due now on the paused main looper. Delayed ones wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times with 50 ms sleeps, about 30 s, idling the main looper each time so
        // background work that posts back can finish. The assert fails the test if the condition
        // never holds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView.ViewHolder cell(Activity activity, int recyclerId, int n) {
        RecyclerView r = activity.findViewById(recyclerId);
        // Unspecified measure specs, then a forced 1080x1920 layout, make the RecyclerView bind
        // its holders. Because each call lays out again, holders reflect the adapter's current
        // data. Positions outside the laid-out area return null.
        r.measure(0, 0);
        r.layout(0, 0, 1080, 1920);
        return r.findViewHolderForAdapterPosition(n);
    }

    private static SPSGalleryActivity gallery(boolean isFromStart, boolean isFromGIFMaker) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPSGalleryActivity.class)
                .putExtra("isFromStart", isFromStart).putExtra("isFromGIFMaker", isFromGIFMaker);
        return Robolectric.buildActivity(SPSGalleryActivity.class, intent).setup().get();
    }

    /** Opens the gallery's first folder and taps its photos n (newest first). */
    private static void tapPhotos(SPSGalleryActivity gallery, int... n) {
        // Uses whichever folder is listed first. The tests that call this put all their photos in
        // one folder.
        cell(gallery, R.id.recyclerFolder, 0).itemView.findViewById(R.id.imageFolder).performClick();
        for (int i : n) {
            cell(gallery, R.id.recyclerImages, i).itemView.performClick();
        }
    }

    private static ArrangePhotosActivitySPS arrange(String... paths) {
        // Arrange reads both static lists, so both are reset and filled with the same paths in the
        // same order.
        SPSUtils.sourceImages.clear();
        SPSUtils.sourceImagesWithEditedImgs.clear();
        SPSUtils.sourceImages.addAll(Arrays.asList(paths));
        SPSUtils.sourceImagesWithEditedImgs.addAll(Arrays.asList(paths));
        return Robolectric.buildActivity(ArrangePhotosActivitySPS.class).setup().get();
    }

    @Test
    public void foldersAndCountsComeFromTheDevicesPhotos() throws Exception {
        photo("DCIM/Camera", "a.jpg", 0xffff0000, 64, 48);
        photo("DCIM/Camera", "b.jpg", 0xff00ff00, 64, 48);
        photo("Pictures/Holiday", "c.jpg", 0xff0000ff, 64, 48);
        // A sound file under Music must not show up as a third folder.
        DeviceSPS.put(File.createTempFile("song", ".mp3"), "Music");
        SPSGalleryActivity gallery = gallery(false, false);
        RecyclerView folders = gallery.findViewById(R.id.recyclerFolder);
        assertEquals(2, folders.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder h = cell(gallery, R.id.recyclerFolder, i);
            shown.add(((TextView) h.itemView.findViewById(R.id.textName)).getText() + " "
                    + ((TextView) h.itemView.findViewById(R.id.textCount)).getText());
        }
        // Folder order is not fixed, so the Camera folder is found by its label text.
        int camera = shown.indexOf("Camera 2");
        assertTrue(camera >= 0 && shown.contains("Holiday 1"));

        // A folder opens on its photos; Back returns to the folders.
        cell(gallery, R.id.recyclerFolder, camera).itemView.findViewById(R.id.imageFolder).performClick();
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.recyclerImages)).getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.textTitle)).getText().toString());
        // Back from a folder's photos returns to the folder list instead of finishing.
        gallery.onBackPressed();
        assertTrue(folders.isShown());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void photoEditorOpensTheTappedPhoto() throws Exception {
        String path = photo("DCIM/Camera", "a.jpg", 0xffff0000, 64, 48);
        SPSGalleryActivity gallery = gallery(true, false);
        tapPhotos(gallery, 0);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditImageActivitySPS.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("Single_Image_Select"));
        assertFalse(next.getBooleanExtra("isFromArrange", false));
        // Single-photo mode leaves the picking list untouched.
        assertTrue(SPSUtils.sourceImages.isEmpty());
    }

    @Test
    public void magicGoesThroughArrangeAndBackWithTheCopies() throws Exception {
        String older = photo("DCIM/Camera", "a.jpg", 0xffff0000, 640, 480);
        // Dating a.jpg a minute earlier makes b.jpg position 0, since photos are listed newest
        // first.
        new File(older).setLastModified(System.currentTimeMillis() - 60_000);
        String newer = photo("DCIM/Camera", "b.jpg", 0xff0000ff, 2000, 1000);
        SPSGalleryActivity gallery = gallery(false, false);
        // Nothing picked: Next stays.
        gallery.findViewById(R.id.imageNext).performClick();
        idle();
        assertEquals("First Select Photos.", ShadowToast.getTextOfLatestToast());
        // A second tap unpicks; the two lists keep the picking order.
        tapPhotos(gallery, 1, 0, 1, 1);
        assertEquals(Arrays.asList(newer, older), SPSUtils.sourceImages);
        assertEquals(SPSUtils.sourceImages, SPSUtils.sourceImagesWithEditedImgs);
        assertTrue(cell(gallery, R.id.recyclerImages, 0).itemView.findViewById(R.id.layoutCheck).isShown());
        gallery.findViewById(R.id.imageNext).performClick();
        idle();
        Intent toArrange = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(ArrangePhotosActivitySPS.class.getName(), toArrange.getComponent().getClassName());

        ArrangePhotosActivitySPS arrange = Robolectric.buildActivity(ArrangePhotosActivitySPS.class, toArrange).setup().get();
        arrange.findViewById(R.id.imageNext).performClick();
        idle();
        assertTrue(arrange.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());
        // Next's copies: img00, img01 in the picked order, upright, at most 1000 px on the long side.
        File[] copies = SPSFileUtils.TEMP_SELECTED_IMAGE_DIRECTORY.listFiles();
        Arrays.sort(copies);
        assertEquals(2, copies.length);
        List<SPSImageData> selected = SPSUtils.getInstance().getSelectedImages();
        assertEquals(2, selected.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(String.format("img%02d.jpg", i), copies[i].getName());
            assertEquals(copies[i].getAbsolutePath(), selected.get(i).getImagePath());
        }
        Bitmap first = BitmapFactory.decodeFile(copies[0].getPath());
        // The 2000x1000 newer photo was picked first. Scaled so its long side is 1000, it becomes
        // 1000x500.
        assertEquals(1000, first.getWidth());
        assertEquals(500, first.getHeight());
        // The low byte is blue. Above 0xf0 means the copy is still the blue photo.
        assertTrue((first.getPixel(250, 250) & 0xff) > 0xf0);
        // The 640x480 photo is under the 1000 px cap and keeps its width.
        assertEquals(640, BitmapFactory.decodeFile(copies[1].getPath()).getWidth());

        // Arrange's RESULT_OK goes back through the gallery to Magic.
        shadowOf(gallery).receiveResult(toArrange, Activity.RESULT_OK, null);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void arrangeNeedsTwoPhotos() throws Exception {
        ArrangePhotosActivitySPS arrange = arrange(photo("DCIM/Camera", "a.jpg", 0xffff0000, 64, 48));
        arrange.findViewById(R.id.imageNext).performClick();
        idle();
        assertEquals("Please select at least 2 photos..", ShadowToast.getTextOfLatestToast());
        assertFalse(arrange.isFinishing());
        assertTrue(arrange.findViewById(R.id.imageNext).isShown());
    }

    @Test
    public void arrangeMovesDeletesAndEditsOnePhoto() throws Exception {
        String a = photo("DCIM/Camera", "a.jpg", 0xffff0000, 64, 48);
        String b = photo("DCIM/Camera", "b.jpg", 0xff00ff00, 64, 48);
        String c = photo("DCIM/Camera", "c.jpg", 0xff0000ff, 64, 48);
        String d = photo("DCIM/Camera", "d.jpg", 0xff000000, 64, 48);
        ArrangePhotosActivitySPS arrange = arrange(a, b, c, d);
        RecyclerView list = arrange.findViewById(R.id.recyclerSelectedImages);
        // The callback wraps the adapter directly, so onMove and clearView can be called here just
        // as ItemTouchHelper would call them.
        SimpleItemTouchHelperCallbackSPS drag = new SimpleItemTouchHelperCallbackSPS((SPSItemTouchHelperAdapter) list.getAdapter());
        // Dragged up from the fourth cell to the second, then down from the first to the third.
        drag.onMove(list, cell(arrange, R.id.recyclerSelectedImages, 3), cell(arrange, R.id.recyclerSelectedImages, 1));
        assertEquals(Arrays.asList(a, d, b, c), SPSUtils.sourceImagesWithEditedImgs);
        drag.onMove(list, cell(arrange, R.id.recyclerSelectedImages, 0), cell(arrange, R.id.recyclerSelectedImages, 2));
        drag.clearView(list, cell(arrange, R.id.recyclerSelectedImages, 0));
        assertEquals(Arrays.asList(d, b, a, c), SPSUtils.sourceImagesWithEditedImgs);
        assertEquals(SPSUtils.sourceImagesWithEditedImgs, SPSUtils.sourceImages);
        // After clearView ends the drag, the cell at position 2 shows its one-based index as two
        // digits, "03".
        assertEquals("03", ((TextView) cell(arrange, R.id.recyclerSelectedImages, 2).itemView.findViewById(R.id.tvIndex)).getText().toString());

        // Delete asks first; OK drops the same index from both lists.
        cell(arrange, R.id.recyclerSelectedImages, 1).itemView.findViewById(R.id.imageDelete).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(d, a, c), SPSUtils.sourceImagesWithEditedImgs);
        assertEquals(Arrays.asList(d, a, c), SPSUtils.sourceImages);
        assertEquals(3, list.getAdapter().getItemCount());

        // Edit opens a copy of that photo in the editor, for its slot.
        cell(arrange, R.id.recyclerSelectedImages, 1).itemView.findViewById(R.id.imageEdit).performClick();
        idle();
        Intent edit = shadowOf(arrange).getNextStartedActivity();
        assertEquals(EditImageActivitySPS.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isFromArrange", false));
        assertEquals(1, edit.getIntExtra("selectedPos", -1));
        File copy = new File(edit.getStringExtra("Single_Image_Select"));
        assertEquals(SPSFileUtils.TEMP_CROP_DIRECTORY2.getAbsolutePath(), copy.getParent());
        // Only the high nibble of each channel is compared, which absorbs JPEG rounding of the
        // red.
        assertEquals(0xffff0000 & 0xf0f0f0, BitmapFactory.decodeFile(copy.getPath()).getPixel(5, 5) & 0xf0f0f0);
    }

    /** A photo that cannot be read: Edit still opens the editor, and Next leaves it out of the copies. */
    @Test
    public void arrangeGetsPastAPhotoThatCannotBeRead() throws Exception {
        File junk = new File(context.getCacheDir(), "broken.jpg");
        // Three bytes that no image decoder can read.
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        String broken = DeviceSPS.put(junk, "DCIM/Camera").getAbsolutePath();
        ArrangePhotosActivitySPS arrange = arrange(photo("DCIM/Camera", "a.jpg", 0xffff0000, 64, 48), broken,
                photo("DCIM/Camera", "b.jpg", 0xff0000ff, 64, 48));
        // Edit on the unreadable photo still opens the editor.
        cell(arrange, R.id.recyclerSelectedImages, 1).itemView.findViewById(R.id.imageEdit).performClick();
        idle();
        assertEquals(EditImageActivitySPS.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());

        arrange.findViewById(R.id.imageNext).performClick();
        idle();
        assertTrue(arrange.isFinishing());
        List<SPSImageData> selected = SPSUtils.getInstance().getSelectedImages();
        assertEquals(2, selected.size());
        // Copy names follow each photo's slot, so the unreadable slot 1 leaves a gap: the copies
        // are img00 and img02.
        assertEquals(new File(SPSFileUtils.TEMP_SELECTED_IMAGE_DIRECTORY, "img02.jpg").getAbsolutePath(), selected.get(1).getImagePath());
    }

    @Test
    public void photoToGifMakesAVideoAndOpensTheVideoEditor() throws Exception {
        // a.jpg is the older photo, so the taps at 0 then 1 pick blue b, then red a.
        new File(photo("DCIM/Camera", "a.jpg", 0xffff0000, 640, 480)).setLastModified(System.currentTimeMillis() - 60_000);
        photo("DCIM/Camera", "b.jpg", 0xff0000ff, 480, 640);
        SPSGalleryActivity gallery = gallery(false, true);
        tapPhotos(gallery, 0, 1);
        gallery.findViewById(R.id.imageNext).performClick();
        idle();
        // A progress dialog is shown while the video is made. It must be gone once the video
        // editor has been started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoEditorActivitySPS.class.getName(), next.getComponent().getClassName());
        File video = new File(next.getStringExtra("VideoPath"));
        assertEquals(SPSFileUtils.TEMP_VIDEO_DIRECTORY, video.getParentFile());
        // The picked photos are copied into the video directory under img names. The second one is
        // img01.jpg.
        assertTrue(new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "img01.jpg").exists());
        long[] probe = MediaProviderStandIn.probe(video);
        // The first probe value must be near 4000, two photos at two seconds each. The second must
        // be 720.
        assertTrue(probe[0] >= 3900 && probe[0] <= 4100);
        assertEquals(720, probe[1]);
        // Each photo shows for its two seconds, whatever its size: the newest first.
        assertTrue(MagicTest.near(0xff0000ff, MagicTest.pixel(video.getPath(), 1, 360, 360)));
        assertTrue(MagicTest.near(0xffff0000, MagicTest.pixel(video.getPath(), 3, 360, 360)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedPhotoShowsSharesAndGoesHome() throws Exception {
        // The file goes in the folder the saved-photo screen is shown from.
        String path = photo("DCIM/MagicVideoEditor/Images", "saved.jpg", 0xff00ff00, 64, 48);
        Intent intent = new Intent(context, SavedPhotoActivitySPS.class).putExtra(SPSAppConstant.SAVE_IMAGE_PATH, path).putExtra("type", "edit");
        SavedPhotoActivitySPS saved = Robolectric.buildActivity(SavedPhotoActivitySPS.class, intent).setup().get();
        // The preview loads asynchronously, so the test waits for a drawable.
        await(() -> ((ImageView) saved.findViewById(R.id.ivSavedImage)).getDrawable() != null);

        saved.findViewById(R.id.ivWhatsApp).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share is a SEND intent wrapped in a chooser and aimed at one fixed package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream Uri must resolve through the content resolver back to the saved file's
        // path in its _data column.
        try (android.database.Cursor c = context.getContentResolver().query(stream, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(path, c.getString(0));
        }

        saved.findViewById(R.id.ivHome).performClick();
        // With the interstitial id stored, Home starts nothing at once. HomeSPSActivity starts
        // only after the looper runs.
        assertNull(shadowOf(saved).peekNextStartedActivity());
        idle();
        assertEquals(HomeSPSActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }
}
