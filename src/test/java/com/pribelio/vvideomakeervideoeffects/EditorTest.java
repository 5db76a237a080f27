/*
 * Drives the photo editor activity under Robolectric with native graphics, started the way the
 * gallery starts it, and checks what each tool does to the shown bitmap, then the save, the save
 * failure and the discard prompt. The helpers write a half red, half blue JPEG to device storage,
 * launch the activity with its path as an extra, and wait until the loading view is gone. Taps on
 * tools and list items first force a measure and layout so the view holders exist, then idle the
 * main looper so posted work runs. Results are read back through the editor view's current bitmap
 * and stickers, fragment tags, dialogs, toasts and the intent the activity starts. The arrange
 * test sets the shared static image list before it opens the editor.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.EditImageActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SavedPhotoActivitySPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.FilterUtilsSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAppConstant;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSTextSticker;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.PhotoEditorViewSPS;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The photo editor opened as the gallery opens it, its tools, save and discard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Polls up to 250 times. Each round sleeps 20 ms of real time, which gives work off the main
     * thread time to progress, and advances the main looper by 50 ms. The wait therefore ends
     * after about 5 s of wall time and 12.5 s of looper time at most.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Checks the condition once more after the loop, so a condition that became true in the
        // last round still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A photo on the device's storage: left half red, right half blue. */
    static File photo(int width, int height) throws IOException {
        // ARGB_8888 holds pure red and blue exactly, so only the JPEG step later shifts the
        // colours; the fit test relies on the split between the two halves.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Blue starts at column width / 2: for width 400, columns 0 to 199 are red and 200 to 399
        // are blue. For an odd width such as 401, the blue half gets the extra column.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // Every call writes to the same path, so a later photo replaces the earlier one. mkdirs
        // makes sure the camera folder exists before the stream opens it.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the colours close to pure, so the pixel checks with margins (red
            // above 200, blue below 60) still hold after compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The editor as the gallery starts it (one photo), once the photo has loaded. */
    static EditImageActivitySPS open(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible before the test
        // touches it.
        ActivityController<EditImageActivitySPS> controller = Robolectric.buildActivity(EditImageActivitySPS.class, intent).setup();
        EditImageActivitySPS activity = controller.get();
        // The tests treat the loading view reaching GONE as the point where the photo has loaded
        // and the editor is ready.
        waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return activity;
    }

    static EditImageActivitySPS openFromGallery(int width, int height) throws Exception {
        // Passes the photo's path under "Single_Image_Select", the same key the arrange test adds
        // its extra flags to.
        return open(new Intent().putExtra("Single_Image_Select", photo(width, height).getPath()));
    }

    static PhotoEditorViewSPS editorView(EditImageActivitySPS activity) {
        return activity.findViewById(R.id.photoEditorView);
    }

    /** Taps the n-th item of a list as a finger does. */
    static void pick(RecyclerView list, int n) {
        // NO_ID makes the other overload click the item view itself and not a child of it.
        pick(list, n, View.NO_ID);
    }

    /** Taps the view target (the item itself for NO_ID) inside the n-th item of a list. */
    static void pick(RecyclerView list, int n, int target) {
        // After the scroll, an explicit measure and layout at exactly 1080 by 400 lets the list
        // bind the holder for position n. Without a layout pass, findViewHolderForAdapterPosition
        // can return null and the assert below fails.
        list.scrollToPosition(n);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
        assertNotNull("item " + n + " shown", holder);
        (target == View.NO_ID ? holder.itemView : holder.itemView.findViewById(target)).performClick();
        // Runs whatever the click handler posted, so the caller sees its effect.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a tool: 0 crop, 1 adjust, 2 filter, 3 overlay, 4 sticker, 5 text, 6 fit, 7 blur, 8 splash, 9 doodle, 10 mosaic, 11 beauty. */
    static void tool(EditImageActivitySPS activity, int n) {
        RecyclerView tools = activity.findViewById(R.id.rvConstraintTools);
        // Same sequence as pick, but with a 200-high strip and a click on the wrapTool child.
        // There is no null check here, so a tool that is not bound throws a NullPointerException
        // and not an assert message.
        tools.scrollToPosition(n);
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 200);
        tools.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.wrapTool).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View dialogView(EditImageActivitySPS activity, String tag) throws InterruptedException {
        // Waits until a fragment with this tag has been added. It then advances the looper 100 ms
        // so the dialog has built its view, because requireView throws if the view does not exist
        // yet.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return fragment.requireView();
    }

    @Test
    public void opensThePhotoTheGallerySends() throws Exception {
        // 400 by 300 is below the 1280 long edge, so the photo is expected at its own size, with
        // all 12 tools from the tool list present.
        EditImageActivitySPS activity = openFromGallery(400, 300);
        Bitmap shown = editorView(activity).getCurrentBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(View.VISIBLE, editorView(activity).getVisibility());
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.rvConstraintTools)).getAdapter().getItemCount());
    }

    @Test
    public void aLargePhotoIsShrunkToALongEdgeOf1280() throws Exception {
        // The long edge 2560 is halved to 1280, and the same factor of 0.5 takes 1440 to 720, so
        // the aspect ratio is kept.
        Bitmap shown = editorView(openFromGallery(2560, 1440)).getCurrentBitmap();
        assertEquals(1280, shown.getWidth());
        assertEquals(720, shown.getHeight());
    }

    @Test
    public void cropHoldsEachRatio() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        Bitmap original = editorView(activity).getCurrentBitmap();
        String[] ratios = {"1:1", "4:3", "3:4", "5:4", "4:5", "3:2", "2:3", "9:16", "16:9"};
        for (int i = 0; i < ratios.length; i++) {
            // Resets the source on each round so every ratio is cropped from the full 400 by 300
            // photo and not from the previous crop.
            editorView(activity).setImageSource(original);
            tool(activity, 0);
            View crop = dialogView(activity, "SPSCropDialogFragment");
            // Ratio item i + 1 is used because item 0 is free crop, which the next test covers.
            pick(crop.findViewById(R.id.rvRatio), i + 1, R.id.aspect_ratio_preview);
            crop.findViewById(R.id.imgSave).performClick();
            ShadowLooper.idleMainLooper();
            Bitmap cropped = editorView(activity).getCurrentBitmap();
            String[] parts = ratios[i].split(":");
            // Example: "9:16" gives 0.5625. The crop keeps height 300 and width about 169, and 169
            // / 300 is 0.563, well within 0.02. "16:9" keeps width 400 and height 225.
            float expected = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
            assertEquals(ratios[i], expected, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
            // The largest crop of a given ratio must span either the full width 400 or the full
            // height 300.
            assertTrue(ratios[i], cropped.getWidth() == 400 || cropped.getHeight() == 300);
        }
    }

    @Test
    public void freeCropKeepsTheWholePhoto() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 0);
        View crop = dialogView(activity, "SPSCropDialogFragment");
        // Item 0 is free crop; saving it with no drag leaves the full 400 by 300.
        pick(crop.findViewById(R.id.rvRatio), 0, R.id.aspect_ratio_preview);
        crop.findViewById(R.id.imgSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(400, editorView(activity).getCurrentBitmap().getWidth());
        assertEquals(300, editorView(activity).getCurrentBitmap().getHeight());
    }

    /** Filter (2) and overlay (3) panels: pick the second look, save bakes the preview and closes the panel. */
    @Test
    public void filterAndOverlaySaveBakeThePreview() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        // Each row holds the tool index, the list id, the save button id and the expected item
        // count, taken from the matching config array.
        int[][] panels = {{2, R.id.rvFilterView, R.id.imgSaveFilter, FilterUtilsSPS.EFFECT_CONFIGS.length},
                {3, R.id.rvOverlayView, R.id.imgSaveOverlay, FilterUtilsSPS.OVERLAY_CONFIG.length}};
        for (int[] panel : panels) {
            Bitmap before = editorView(activity).getCurrentBitmap();
            tool(activity, panel[0]);
            RecyclerView looks = activity.findViewById(panel[1]);
            // The list fills asynchronously, so the test waits until its count matches the config
            // array before it picks the second item.
            waitFor(() -> looks.getAdapter() != null && looks.getAdapter().getItemCount() == panel[3]);
            assertEquals(View.GONE, activity.findViewById(R.id.imageNext).getVisibility());
            pick(looks, 1);
            activity.findViewById(panel[2]).performClick();
            waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
            Bitmap after = editorView(activity).getCurrentBitmap();
            // assertNotSame checks identity, so the save must install a new bitmap object of the
            // same width.
            assertNotSame(before, after);
            assertEquals(before.getWidth(), after.getWidth());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.imageNext).getVisibility());
        }
    }

    @Test
    public void adjustSaveBakesAndCloseDrops() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        Bitmap before = editorView(activity).getCurrentBitmap();
        tool(activity, 1);
        RecyclerView adjusts = activity.findViewById(R.id.rvAdjustView);
        assertTrue(adjusts.getAdapter().getItemCount() > 1);
        pick(adjusts, 1);
        android.widget.SeekBar level = activity.findViewById(R.id.adjustLevel);
        // Moves the slider to a quarter of its range, so there is a change pending for close to
        // drop.
        level.setProgress(level.getMax() / 4);
        activity.findViewById(R.id.imgCloseAdjust).performClick();
        ShadowLooper.idleMainLooper();
        // Close must leave the exact same bitmap object in place and bring Next back.
        assertSame(before, editorView(activity).getCurrentBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageNext).getVisibility());

        tool(activity, 1);
        // Save is expected to install a new bitmap object, and the test waits for the loading view
        // to be gone before checking.
        activity.findViewById(R.id.imgSaveAdjust).performClick();
        waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertNotSame(before, editorView(activity).getCurrentBitmap());
    }

    @Test
    public void stickerFromTheListLandsOnTheSavedPhoto() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 4);
        RecyclerView tabs = activity.findViewById(R.id.recycler_tab_layout);
        // Picks tab 3, and the pager is expected to follow to page 3.
        pick(tabs, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickerLayoutMain).getVisibility());
        ViewPager pager = activity.findViewById(R.id.sticker_viewPager);
        assertEquals(3, pager.getCurrentItem());
        // Takes the sticker list from the pager's first child view.
        RecyclerView page = pager.getChildAt(0).findViewById(R.id.rv);
        assertNotNull(page);
        pick(page, 0);
        // One tap on the first sticker adds exactly one sticker, closes the picker and shows the
        // add-new and alpha controls.
        assertEquals(1, editorView(activity).getStickers().size());
        assertEquals(View.GONE, activity.findViewById(R.id.stickerLayoutMain).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addNewSticker).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickerAlpha).getVisibility());
    }

    @Test
    public void textIsAddedThenEditedByDoubleTap() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 5);
        View text = dialogView(activity, "SPSTextEditorDialogFragment");
        ((EditText) text.findViewById(R.id.edtAddText)).setText("Hello");
        // Done is expected to add one text sticker whose properties carry the typed text.
        text.findViewById(R.id.txtDone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, editorView(activity).getStickers().size());
        SPSTextSticker sticker = (SPSTextSticker) editorView(activity).getStickers().get(0);
        assertEquals("Hello", sticker.getAddTextProperties().getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addNewText).getVisibility());
    }

    @Test
    public void fitPutsThePhotoOnASquareCanvas() throws Exception {
        // A 400 by 200 photo in the square option at item 0 should give a 400 by 400 canvas.
        // Centred, the photo fills rows 100 to 299, so row 200 lies inside it at x 50 (red half)
        // and x 350 (blue half).
        EditImageActivitySPS activity = openFromGallery(400, 200);
        tool(activity, 6);
        View fit = dialogView(activity, "InstaDialogSPS");
        pick(fit.findViewById(R.id.rvRatio), 0, R.id.aspect_ratio_preview);
        fit.findViewById(R.id.imgSave).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap fitted = editorView(activity).getCurrentBitmap();
        assertEquals(400, fitted.getWidth());
        assertEquals(400, fitted.getHeight());
        // The photo sits in the middle band, its halves in place.
        assertTrue(Color.red(fitted.getPixel(50, 200)) > 200 && Color.blue(fitted.getPixel(50, 200)) < 60);
        assertTrue(Color.blue(fitted.getPixel(350, 200)) > 200 && Color.red(fitted.getPixel(350, 200)) < 60);
    }

    @Test
    public void saveWritesTheFlattenedJpegToTheImagesFolderThenTheSavedScreen() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        File[] before = SPSFileUtils.OUTPUT_DIRECTORY2.listFiles();
        activity.findViewById(R.id.imageNext).performClick();
        // The saved-screen dialog showing marks the end of the save, so the file is complete
        // before it is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        File saved = newest(SPSFileUtils.OUTPUT_DIRECTORY2);
        // Expects the name "Photo_Editor_", then eight digits, an underscore, six digits and
        // ".jpeg".
        assertTrue(saved.getName().matches("Photo_Editor_\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(400, jpeg.getWidth());
        // Tapping txtWatch should finish the editor and start the saved-photo screen, with the
        // saved path under SAVE_IMAGE_PATH.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtWatch).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedPhotoActivitySPS.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.getPath(), next.getStringExtra(SPSAppConstant.SAVE_IMAGE_PATH));
    }

    /** The flattening may take longer than 200 ms: the saved photo still carries the sticker. */
    @Test
    public void slowFlatteningStillSavesTheSticker() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 4);
        pick(activity.findViewById(R.id.recycler_tab_layout), 3);
        ViewPager pager = activity.findViewById(R.id.sticker_viewPager);
        pick(pager.getChildAt(0).findViewById(R.id.rv), 0);
        List<Runnable> held = new ArrayList<>();
        // Queues every AsyncTask runnable instead of running it, so the flattening is held back
        // while the looper advances 300 ms, past the 200 ms named above.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        activity.findViewById(R.id.imageNext).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Restores immediate execution before the held tasks run, so anything they start runs at
        // once too.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Bitmap jpeg = BitmapFactory.decodeFile(newest(SPSFileUtils.OUTPUT_DIRECTORY2).getPath());
        // The sticker is expected at the centre of 400 by 300, and its green channel above 150
        // tells it apart from the red and blue photo.
        int sticker = jpeg.getPixel(200, 150);
        assertTrue(Integer.toHexString(sticker), Color.green(sticker) > 150);
    }

    /** Storage that cannot be written: the save says so and Next comes back; no saved screen. */
    @Test
    public void aSaveThatCannotBeWrittenIsReportedAsFailed() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        File images = SPSFileUtils.OUTPUT_DIRECTORY2;
        File[] saved = images.listFiles();
        // The folder is emptied first because File.delete does not remove a directory that still
        // has files in it.
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
        images.delete();
        // Puts a plain file in the folder's place, so writing the JPEG into it fails.
        // createNewFile returns true only if the folder really was removed.
        assertTrue(images.createNewFile());
        activity.findViewById(R.id.imageNext).performClick();
        // The exact toast text is the failure signal; after it, Next must be visible again and no
        // saved dialog showing.
        waitFor(() -> "Something went wrong !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageNext).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static File newest(File dir) {
        File[] files = dir.listFiles();
        assertNotNull(files);
        // Picks the file with the latest lastModified. An empty folder passes the null check, but
        // then get() throws NoSuchElementException.
        return Arrays.stream(files).max((a, b) -> Long.compare(a.lastModified(), b.lastModified())).get();
    }

    @Test
    public void fromArrangeTheEditReplacesItsPhotoInTheList() throws Exception {
        File photo = photo(400, 300);
        // The shared list is set before the editor opens; selectedPos 1 points at the photo's own
        // entry.
        SPSUtils.sourceImagesWithEditedImgs = new ArrayList<>(Arrays.asList("a.jpg", photo.getPath(), "c.jpg"));
        EditImageActivitySPS activity = open(new Intent().putExtra("Single_Image_Select", photo.getPath())
                .putExtra("isFromArrange", true).putExtra("selectedPos", 1));
        // In arrange mode, Next finishes with RESULT_OK instead of opening the saved screen.
        activity.findViewById(R.id.imageNext).performClick();
        waitFor(activity::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String edited = SPSUtils.sourceImagesWithEditedImgs.get(1);
        assertEquals(SPSFileUtils.TEMP_CROP_DIRECTORY2, new File(edited).getParentFile());
        // Only entry 1 changes, and it now points at a file in the temp crop folder.
        assertEquals(Arrays.asList("a.jpg", edited, "c.jpg"), SPSUtils.sourceImagesWithEditedImgs);
    }

    @Test
    public void discardAsksThenFinishesAndEmptiesTheTempFolder() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        SPSFileUtils.TEMP_CROP_DIRECTORY2.mkdirs();
        File temp = new File(SPSFileUtils.TEMP_CROP_DIRECTORY2, "Photo_Editor_x.jpeg");
        // Accepting an existing file lets a leftover from an earlier run still count.
        assertTrue(temp.createNewFile() || temp.exists());
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(temp.exists());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(temp.exists());
    }
}
