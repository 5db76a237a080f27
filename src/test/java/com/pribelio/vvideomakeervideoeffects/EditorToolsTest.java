/*
 * Robolectric tests, run with native graphics, that open a 400x300 or 610x300 photo through
 * EditorTest's gallery path, choose an editor tool by its index and check the pixels of what comes
 * back. Splash and blur both run in the fragment tagged SplashDialog, mosaic and beauty in their
 * own dialogs, and doodle in a separate activity started for a result that the test hands back to
 * the editor by hand. The drag, shot, changed and grey helpers turn gestures into touch events and
 * views into bitmaps the tests can compare. Some tests read or set the first-use tutorial flags in
 * SPSSharePreferenceUtil, so their results depend on those flags' starting values.
 */
package com.pribelio.vvideomakeervideoeffects;

import static com.pribelio.vvideomakeervideoeffects.EditorTest.dialogView;
import static com.pribelio.vvideomakeervideoeffects.EditorTest.editorView;
import static com.pribelio.vvideomakeervideoeffects.EditorTest.openFromGallery;
import static com.pribelio.vvideomakeervideoeffects.EditorTest.pick;
import static com.pribelio.vvideomakeervideoeffects.EditorTest.tool;
import static com.pribelio.vvideomakeervideoeffects.EditorTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.EditImageActivitySPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSharePreferenceUtil;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps.DoodleActivitySPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Blur, splash, mosaic, doodle and beauty on a photo opened as the gallery opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    /** A finger dragged across v, in v's own coordinates. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        // Sends a down, ten evenly spaced moves 10 ms apart and an up at 120 ms, all sharing
        // downTime t. A drag from (10,10) to (130,10) moves through x = 22, 34, …, 130.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // The step is computed in float, so short drags still get ten distinct points rather
            // than repeated truncated ones.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        // Runs what the gesture posted, such as invalidations and handler work, before the caller
        // takes a snapshot.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A colour counts as grey when red is within 11 of both green and blue. (128,120,135) passes
     * and (200,30,30) fails. Green and blue are never compared directly, so they may differ by up
     * to 22.
     */
    static boolean grey(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) < 12 && Math.abs(Color.red(c) - Color.blue(c)) < 12;
    }

    /**
     * Samples every second column and row, so about a quarter of the pixels are checked. Zero
     * means equal at those points only. b must be at least as large as a, or getPixel throws.
     */
    static int changed(Bitmap a, Bitmap b) {
        int n = 0;
        for (int x = 0; x < a.getWidth(); x += 2) {
            for (int y = 0; y < a.getHeight(); y += 2) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void splashKeepsColourOnlyUnderTheShape() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        // Index 8 brings up the SplashDialog fragment. Saving without touching it keeps the
        // default shape.
        tool(activity, 8);
        View splash = dialogView(activity, "SplashDialog");
        splash.findViewById(R.id.imgSave).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap result = editorView(activity).getCurrentBitmap();
        // The result has the size the photo is shown at (the GL render viewport), same shape.
        assertEquals(4 / 3f, result.getWidth() / (float) result.getHeight(), 0.02f);
        // Pixel (3,3) lies away from the shape and must have lost its colour, while a point 5 px
        // left of the centre lies under the shape.
        assertTrue("corner grey", grey(result.getPixel(3, 3)));
        assertFalse("centre in colour", grey(result.getPixel(result.getWidth() / 2 - 5, result.getHeight() / 2)));
    }

    @Test
    public void blurSoftensTheEdgeAwayFromTheShape() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        // Index 7 opens the same SplashDialog tag, here in its blur use.
        tool(activity, 7);
        View blur = dialogView(activity, "SplashDialog");
        blur.findViewById(R.id.imgSave).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap result = editorView(activity).getCurrentBitmap();
        // At the top edge, far from the shape, red and blue run into each other.
        int edge = result.getPixel(result.getWidth() / 2, 2);
        // The photo is red on its left half and blue on its right, so at x = width/2 both channels
        // above 40 show the halves mixed.
        assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 40);
    }

    /** Back while a blur level loads: the dialog closes, the blur's end finds it gone; the editor stays touchable. */
    @Test
    public void blurLevelFinishingAfterTheDialogClosedIsDropped() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 7);
        View view = dialogView(activity, "SplashDialog");
        DialogFragment blur = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialog");
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected into held instead of run, so the blur level stays pending
        // until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((ViewGroup) view.findViewById(R.id.blurNumber)).getChildAt(2).performClick();
        // Tapping the third blur level must queue exactly one task.
        assertEquals(1, held.size());
        // While the level loads, the dialog's window refuses touches.
        assertTrue((blur.getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        blur.getDialog().onBackPressed();
        // The background part runs only after Back has already begun removing the dialog. Its
        // completion is posted to the main looper.
        held.get(0).run();
        // The dialog goes before the blur's result is delivered.
        while (blur.isAdded()) {
            // Runs one main-looper task at a time and flushes fragment transactions after each, so
            // the removal and the late result are processed in their real order rather than all at
            // once.
            shadowOf(Looper.getMainLooper()).runOneTask();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        ShadowLooper.idleMainLooper();
        // Whatever the late result does, the activity window must not be left with
        // FLAG_NOT_TOUCHABLE set.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Draw mode paints the colour back; undo takes the stroke back and redo returns it. */
    @Test
    public void splashDrawUndoAndRedo() throws Exception {
        // Marks the splash tutorial as already seen, so no tutorial dialog opens over the canvas
        // when Draw is tapped.
        SPSSharePreferenceUtil.setFirstDrawSplash(RuntimeEnvironment.getApplication(), false);
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 8);
        View splash = dialogView(activity, "SplashDialog");
        splash.findViewById(R.id.draw).performClick();
        ShadowLooper.idleMainLooper();
        View canvas = splash.findViewById(R.id.splashView);
        Bitmap before = shot(canvas);
        // A stroke along y = 10 from x = 10 to a third of the canvas width.
        drag(canvas, 10, 10, canvas.getWidth() / 3f, 10);
        Bitmap painted = shot(canvas);
        assertTrue(changed(before, painted) > 0);
        splash.findViewById(R.id.undo).performClick();
        // Undo must restore the pre-stroke snapshot exactly, and redo must match the painted one.
        assertEquals(0, changed(before, shot(canvas)));
        splash.findViewById(R.id.redo).performClick();
        assertEquals(0, changed(painted, shot(canvas)));
        splash.findViewById(R.id.imgSave).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap result = editorView(activity).getCurrentBitmap();
        // Maps canvas y = 10 to the result's scale, result height × 10 / canvas height. x =
        // width/6 lies between the stroke's start and its end at width/3.
        assertFalse("stroke in colour", grey(result.getPixel(result.getWidth() / 6, 10 * result.getHeight() / canvas.getHeight())));
        assertTrue("rest grey", grey(result.getPixel(result.getWidth() / 6, result.getHeight() - 3)));
    }

    static Bitmap shot(View v) {
        // The view must already be laid out with a non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** The drawing tutorial shows on the first draw only; Done clears the flag for splash, not blur. */
    @Test
    public void drawTutorialShowsOnceForSplash() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 8);
        View splash = dialogView(activity, "SplashDialog");
        splash.findViewById(R.id.draw).performClick();
        ShadowLooper.idleMainLooper();
        // The newest dialog after the first Draw is the tutorial.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.btnDone).performClick();
        assertFalse(SPSSharePreferenceUtil.isFirstDrawSplash(activity));
        // Done clears only the splash flag, and the blur tutorial stays pending.
        assertTrue(SPSSharePreferenceUtil.isFirstDrawBlur(activity));
        splash.findViewById(R.id.shape).performClick();
        splash.findViewById(R.id.draw).performClick();
        ShadowLooper.idleMainLooper();
        // Shape then Draw again opens no new dialog: the newest one is still the same tutorial
        // instance.
        assertEquals(tutorial, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mosaicPaintsCellsOfOneColourAndUndoTakesThemBack() throws Exception {
        // A width of 610 puts the red/blue border at x = 305, inside the 10 px cell [300, 310).
        EditImageActivitySPS activity = openFromGallery(610, 300);
        Bitmap photo = editorView(activity).getCurrentBitmap();
        tool(activity, 10);
        View mosaic = dialogView(activity, "MosaicDialogSPS");
        // Chooses the second mosaic style in the list.
        pick(mosaic.findViewById(R.id.rvMosaic), 1);
        View canvas = ((ViewGroup) mosaic.findViewById(R.id.mosaicContainer)).getChildAt(0);
        float cy = canvas.getHeight() / 2f;
        // Two full-width strokes: one at mid height, then one at a quarter height, which the undo
        // below removes.
        drag(canvas, canvas.getWidth() * 0.1f, cy, canvas.getWidth() * 0.9f, cy);
        drag(canvas, canvas.getWidth() * 0.1f, cy / 2, canvas.getWidth() * 0.9f, cy / 2);
        mosaic.findViewById(R.id.undo).performClick();
        mosaic.findViewById(R.id.imgSave).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap result = editorView(activity).getCurrentBitmap();
        // Blocks are 610/60 = 10 px; cell [300, 310) straddles the red/blue border at 305 and
        // takes one colour, that of one of the photo's pixels in it.
        int cell = result.getPixel(300, 150);
        boolean fromPhoto = false;
        for (int x = 300; x < 310; x++) {
            for (int y = 150; y < 154; y++) {
                // Checks a 10 × 4 block, rows 150 to 153, for one uniform colour.
                assertEquals(cell, result.getPixel(x, y));
            }
            // The cell's colour must equal one of the photo's own pixels in rows 150 or 151 of
            // that cell.
            fromPhoto |= photo.getPixel(x, 150) == cell || photo.getPixel(x, 151) == cell;
        }
        assertTrue(fromPhoto);
        // The second stroke was taken back: its row is the photo again.
        assertEquals(photo.getPixel(303, 75), result.getPixel(303, 75));
    }

    @Test
    public void doodleStrokeLandsOnTheImageTheEditorReopens() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 9);
        // Robolectric records a for-result start in both of its queues. Popping the plain queue
        // too means the later getNextStartedActivity sees only the reopen.
        Intent toDoodle = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        // The doodle activity is built from the exact intent the editor sent.
        Activity doodle = Robolectric.buildActivity(DoodleActivitySPS.class, toDoodle).setup().get();
        View canvas = ((ViewGroup) doodle.findViewById(R.id.doodleContainer)).getChildAt(0);
        float cy = canvas.getHeight() / 2f;
        // The left stroke spans 0.2–0.45 of the width and the right one 0.55–0.8. The undo removes
        // the right one.
        drag(canvas, canvas.getWidth() * 0.2f, cy, canvas.getWidth() * 0.45f, cy);
        drag(canvas, canvas.getWidth() * 0.55f, cy, canvas.getWidth() * 0.8f, cy);
        doodle.findViewById(R.id.imgUndo).performClick();
        doodle.findViewById(R.id.imgSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        Intent result = shadowOf(doodle).getResultIntent();
        String path = result.getStringExtra("key_image_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The photo's left half is red, so the red stroke shows on the blue right half alone;
        // the first stroke (left) stays, the undone one (right) is gone.
        int left = saved.getPixel(130, 150);
        // On the 400-wide saved image, x = 130 falls in the left stroke (80–180) and x = 270 in
        // the undone right one (220–320).
        int right = saved.getPixel(270, 150);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);

        // Handing the result back makes the editor start a new editor on the saved path and finish
        // itself.
        shadowOf(activity).receiveResult(toDoodle, Activity.RESULT_OK, result);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivitySPS.class.getName(), reopen.getComponent().getClassName());
        assertEquals(path, reopen.getStringExtra("Single_Image_Select"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doodleErrorToastsAndStays() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        tool(activity, 9);
        Intent toDoodle = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        // With temp_doodle.png gone from the cache, the doodle screen finishes at once with
        // RESULT_ERROR, as the asserts below expect.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp_doodle.png").delete();
        Activity doodle = Robolectric.buildActivity(DoodleActivitySPS.class, toDoodle).setup().get();
        assertTrue(doodle.isFinishing());
        assertEquals(DoodleActivitySPS.RESULT_ERROR, shadowOf(doodle).getResultCode());
        shadowOf(activity).receiveResult(toDoodle, DoodleActivitySPS.RESULT_ERROR, shadowOf(doodle).getResultIntent());
        // On RESULT_ERROR the editor shows the toast "error", stays open and starts nothing.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void beautyToolsShowTheirInstructionsOnceAndSaveBack() throws Exception {
        EditImageActivitySPS activity = openFromGallery(400, 300);
        Bitmap before = editorView(activity).getCurrentBitmap();
        tool(activity, 11);
        View beauty = dialogView(activity, "BeautyDialog");
        int[] tools = {R.id.wrapWaist, R.id.wrapBoobs, R.id.wrapFace, R.id.wrapHip};
        for (int id : tools) {
            // The previous dialog is recorded so that a different newest dialog proves an
            // instruction was shown.
            Dialog previous = ShadowDialog.getLatestDialog();
            beauty.findViewById(id).performClick();
            waitFor(() -> beauty.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
            Dialog instruction = ShadowDialog.getLatestDialog();
            assertNotEquals(previous, instruction);
            instruction.findViewById(R.id.btnDone).performClick();
            // A second tap on the same tool must not show the instruction again.
            beauty.findViewById(id).performClick();
            waitFor(() -> beauty.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
            assertEquals("shown once", instruction, ShadowDialog.getLatestDialog());
        }
        assertFalse(SPSSharePreferenceUtil.isFirstAdjustWaist(activity));
        assertFalse(SPSSharePreferenceUtil.isFirstAdjustBoob(activity));
        assertFalse(SPSSharePreferenceUtil.isFirstAdjustFace(activity));
        assertFalse(SPSSharePreferenceUtil.isFirstAdjustHip(activity));
        beauty.findViewById(R.id.imgSave).performClick();
        // The editor's bitmap is swapped for a new object when the save lands. The beauty result
        // keeps the photo's 400x300 size, unlike the splash result, which takes the size the photo
        // is displayed at.
        waitFor(() -> editorView(activity).getCurrentBitmap() != before);
        assertEquals(400, editorView(activity).getCurrentBitmap().getWidth());
        assertEquals(300, editorView(activity).getCurrentBitmap().getHeight());
    }
}
