/*
 * Holds app-wide state in a lazily created singleton and groups helpers the screens share. Photos
 * pass through checkBitmap, which decodes them, caps the longer side at 1000 px and applies the
 * EXIF orientation through rotateBitmap, before getImagePath or getImagePath2 writes the result as
 * a JPEG into a temp directory. getMusicData fetches the music catalogue with Retrofit, caches the
 * JSON and the fetch date in the "USER_PREF" preferences, and fills musicList through setSongList.
 * When the request fails, returns no body or reports no success, musicList is filled from the
 * cached JSON instead. Video sources are built by uriToMediaSource, either directly or on an
 * AsyncTask that reports back through MediaSourceAsyncCallbackHandlerSPS.
 */
package com.pribelio.vvideomakeervideoeffects.Utills_sps;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pribelio.vvideomakeervideoeffects.Api_sps.ApiClientSPS;
import com.pribelio.vvideomakeervideoeffects.Api_sps.SPSApiService;
import com.pribelio.vvideomakeervideoeffects.Model_sps.MusicModelSPS;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.StickerDataSPS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.UriSource;
import net.protyposis.android.mediaplayer.dash.DashSource;
import net.protyposis.android.mediaplayer.dash.SimpleRateBasedAdaptationLogic;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPSUtils {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static volatile SPSUtils Instance = null;
    public static int selectedPos;
    /**
     * Static, so every caller shares this list whether or not it goes through the singleton.
     */
    public static ArrayList<StickerDataSPS> clgstickerviewsList = new ArrayList<>();
    public static String selectedText = "";
    public static ArrayList<String> sourceImages = new ArrayList<>();
    public static ArrayList<String> sourceImagesWithEditedImgs = new ArrayList<>();
    public File cDir;
    /**
     * The overshoot curve makes animationPopUp push the view slightly past full size before it
     * settles back to 1.0.
     */
    private Interpolator INTERPOLATOR = new OvershootInterpolator();
    /**
     * getSelectedImages returns this live list rather than a copy, and setSelectedImages swaps in
     * the caller's list, so changes made by either side are seen by the other.
     */
    private ArrayList<SPSImageData> selectedImages = new ArrayList<>();
    public String songAssets;
    public int songAssetsSize;
    public String songTitle;
    public long mDeleteFileCount = 0L;
    /**
     * Replaced only when setSongList parses non-empty JSON; on empty input or a parse error it
     * keeps its previous contents.
     */
    public List<MusicModelSPS.SPSMusicCategory> musicList = new ArrayList<>();

    public static SPSUtils getInstance() {
        if (Instance == null) {
            Instance = new SPSUtils();
        }
        return Instance;
    }

    /**
     * The view starts at 90% scale and grows to full size over 50 ms; a null view is ignored.
     */
    public void animationPopUp(final View view) {
        if (view != null) {
            view.setScaleY(0.9f);
            view.setScaleX(0.9f);
            view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(50).setInterpolator(this.INTERPOLATOR).start();
        }
    }

    /**
     * The gradient spans from the origin to the text's drawn width and its text size. Both stops
     * are the same colour, so the shader fills that span with one colour, and CLAMP repeats the
     * edge colour outside it.
     */
    public Shader gradientText(TextView textView) {
        return new LinearGradient(0.0f, 0.0f, textView.getPaint().measureText(textView.getText().toString()), textView.getTextSize(), new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")}, null, Shader.TileMode.CLAMP);
    }

    public boolean getIsRate(Activity activity) {
        // All flags share the "USER_PREF" file opened in private mode. "rate"
        // defaults to false.
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("rate", false);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * getIsRate call right afterwards already sees the new value. A null Boolean throws on
     * unboxing.
     */
    public void setIsRate(Activity activity, Boolean isRate) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        edit.putBoolean("rate", isRate.booleanValue());
        edit.apply();
    }

    /**
     * An index equal to or past the end is ignored; a negative index still reaches remove and
     * throws.
     */
    public void removeSelectedImage(int index) {
        if (index < this.selectedImages.size()) {
            this.selectedImages.remove(index);
        }
    }

    public void addSelectedImage(SPSImageData imageData) {
        this.selectedImages.add(imageData);
    }

    public ArrayList<SPSImageData> getSelectedImages() {
        return this.selectedImages;
    }

    public void setSelectedImages(ArrayList<SPSImageData> arrayList) {
        this.selectedImages = arrayList;
    }

    /**
     * Same decode, resize and rotate pipeline as getImagePath, but it writes to the second temp
     * directory and names the file after the current time in milliseconds. The path is returned
     * even when nothing was written, so callers must check that the file exists.
     */
    public String getImagePath2(String path, Activity activity) {
        Bitmap bitmap = checkBitmap(path, activity);
        File dir = SPSFileUtils.TEMP_CROP_DIRECTORY2;
        // The result of mkdirs is not checked; if the directory cannot be created, opening the
        // stream fails and that error is only logged.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outFile = new File(dir.getPath(), System.currentTimeMillis() + ".jpg");
        // checkBitmap has logged why the photo could not be read; nothing is written then.
        if (bitmap == null) {
            return outFile.getPath();
        }
        try {
            OutputStream fileOutputStream = new FileOutputStream(outFile.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frees the pixel memory once the JPEG is written; the bitmap must not be used after this.
        bitmap.recycle();
        return outFile.getPath();
    }

    /**
     * Writes a downscaled, orientation-corrected JPEG at quality 100. Read and write errors are
     * only logged, and the path is returned either way.
     */
    public String getImagePath(String path, Activity activity) {
        Bitmap bitmap = checkBitmap(path, activity);
        File dir = SPSFileUtils.TEMP_CROP_DIRECTORY;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name has one-second resolution in 12-hour form with the locale's AM/PM marker. A
        // photo saved at 3:07:09 PM gets hour 03, minute 07, second 09 and the PM marker, so two
        // saves within the same second share a file and the later one overwrites the earlier.
        File outFile = new File(dir.getPath(), new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".jpg");
        // checkBitmap has logged why the photo could not be read; nothing is written then, and a
        // copy made earlier in the same second must not pass for this photo.
        if (bitmap == null) {
            outFile.delete();
            return outFile.getPath();
        }
        try {
            OutputStream fileOutputStream = new FileOutputStream(outFile.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return outFile.getPath();
    }

    /**
     * Reads the file twice: the open stream supplies the EXIF data, and getBitmap decodes the
     * full-size pixels. It returns null if either read throws an IOException, and also when
     * rotateBitmap runs out of memory.
     */
    public Bitmap checkBitmap(String path, Activity activity) {
        Uri uri = Uri.fromFile(new File(path));
        try (InputStream exifStream = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            Log.e("asdsajhdhsadja", " ==== " + width + " === " + height);
            // Scale down so that neither side exceeds 1000 px
            float max = Math.max(width / 1000.0f, height / 1000.0f);
            if (max > 1.0f) {
                // The cast truncates: 3000x2001 divided by 3.0 gives 1000x667. With filter set to
                // false, pixels are picked without smoothing.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width / max), (int) (height / max), false);
            }
            Log.e("asdsajhdhsadja", " === " + bitmap.getWidth());
            // The tag defaults to 1 (normal orientation) when it is missing, and then rotateBitmap
            // returns the bitmap unchanged.
            return rotateBitmap(bitmap, new ExifInterface(exifStream).getAttributeInt("Orientation", 1));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the EXIF orientation values 2 to 8 to a mirror, a rotation or both. For any other value
     * the input is returned unchanged. On success the input is recycled, so callers must keep only
     * the returned bitmap. On OutOfMemoryError the method returns null and the input is not
     * recycled.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case 3:
                matrix.setRotate(180.0f);
                break;
            case 4:
                matrix.setRotate(180.0f);
                // postScale applies the mirror after the rotation, so the order of these two calls
                // matters.
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 5:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 6:
                matrix.setRotate(90.0f);
                break;
            case 7:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 8:
                matrix.setRotate(-90.0f);
                break;
            default:
                return bitmap;
        }
        try {
            // createBitmap sizes the output to the transformed bounds, so a 90-degree turn of a
            // 1000x750 bitmap yields 750x1000.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            bitmap.recycle();
            return rotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The call is asynchronous, so musicList changes later, inside the callback. Only a successful
     * body with a true flag refreshes the cache and the fetch date; every other outcome parses
     * whatever JSON was cached before.
     */
    public void getMusicData(final Activity activity) {
        ApiClientSPS.getClient().create(SPSApiService.class).getMusicData().enqueue(new Callback<MusicModelSPS>() {
            @Override
            public void onResponse(Call<MusicModelSPS> call, Response<MusicModelSPS> response) {
                if (response != null && response.body() != null) {
                    // The parsed body is serialized again with Gson, so the cached string has the
                    // shape that setSongList parses back into a MusicModelSPS.
                    String json = new Gson().toJson(response.body());
                    if (response.body().getFlag()) {
                        SPSUtils.this.setSongResponse(activity, json);
                        SPSUtils.this.setSongResDate(activity);
                        SPSUtils.this.setSongList(json);
                        return;
                    }
                    // With no cached response yet, the empty string makes setSongList return early
                    // and musicList keeps its current contents.
                    SPSUtils.this.setSongList(SPSUtils.this.getSongResponse(activity));
                    return;
                }
                SPSUtils.this.setSongList(SPSUtils.this.getSongResponse(activity));
            }

            @Override
            public void onFailure(Call<MusicModelSPS> call, Throwable t) {
                SPSUtils.this.setSongList(SPSUtils.this.getSongResponse(activity));
            }
        });
    }

    public String getSongResponse(Activity activity) {
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("songRes", "");
    }

    /**
     * Key "song" holds the date string written by setSongResDate; it is empty until a successful
     * fetch has been cached.
     */
    public String getSongResDate(Activity activity) {
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("song", "");
    }

    public void setSongResponse(Activity activity, String response) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        edit.putString("songRes", response);
        edit.apply();
    }

    public void setSongResDate(Activity activity) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        edit.putString("song", getFormattedDate());
        edit.apply();
    }

    /**
     * Day resolution with the year first, so two values taken on the same day are equal strings.
     */
    public String getFormattedDate() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /**
     * Null or empty JSON is ignored. A parse failure is only logged, and musicList keeps its
     * previous value.
     */
    public void setSongList(String json) {
        if (json == null || json.equals("")) {
            return;
        }
        try {
            this.musicList = new GsonBuilder().create().fromJson(json, MusicModelSPS.class).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, any active network that is connected or connecting counts, not only Wi-Fi.
     */
    public boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, and the method then falls through to the
        // scan of all networks below.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if ((activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) || (activeNetworkInfo != null && activeNetworkInfo.isConnected() && connectivityManager.getActiveNetworkInfo().isAvailable())) {
            return true;
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.connect();
                return httpURLConnection.getResponseCode() == 200;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        // No active network: look for any connected Wi-Fi or mobile network
        if (connectivityManager != null) {
            // Type names are compared without regard to case, and the first Wi-Fi or mobile
            // network that is both connected and available returns true.
            for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                System.out.println("get network type :::" + networkInfo.getTypeName());
                if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI") || networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) && networkInfo.isConnected() && networkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getTypeClick(Activity activity) {
        // Falls back to "edit" when the key was never set; typePhoto below uses a separate key
        // with the same default.
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("typeClick", "edit");
    }

    public void setTypeClick(Activity activity, String typeClick) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        edit.putString("typeClick", typeClick);
        edit.apply();
    }

    public String getTypePhoto(Activity activity) {
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("typePhoto", "edit");
    }

    public void setTypePhoto(Activity activity, String typePhoto) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        edit.putString("typePhoto", typePhoto);
        edit.apply();
    }

    public static MediaSource uriToMediaSource(Context context, Uri uri) {
        if (!uri.toString().endsWith(".mpd") && !uri.toString().startsWith("dash://")) {
            return new UriSource(context, uri);
        }
        if (uri.toString().startsWith("dash://")) {
            uri = Uri.parse(uri.toString().substring(7));
        }
        return new DashSource(context, uri, new SimpleRateBasedAdaptationLogic());
    }

    /**
     * The result comes back through callbackHandler once the task finishes. If execute itself
     * throws, the error is only logged and neither callback method is called.
     */
    public static void uriToMediaSourceAsync(Context context, Uri uri, MediaSourceAsyncCallbackHandlerSPS callbackHandler) {
        SPSLoadMediaSourceAsyncTask task = new SPSLoadMediaSourceAsyncTask(context, callbackHandler);
        try {
            task.execute(new Uri[]{uri});
        } catch (Exception e) {
            Log.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Looks up the action bar subtitle view by its platform resource name. If the id or the view
     * is absent, findViewById yields null and setEllipsize throws.
     */
    public static void setActionBarSubtitleEllipsizeMiddle(Activity activity) {
        ((TextView) activity.findViewById(activity.getResources().getIdentifier("action_bar_subtitle", "id", "android"))).setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * The first step queries MediaStore for a row whose stored path equals the file's absolute
     * path and builds a content URI from its id. If no row exists, it returns null for a missing
     * file and otherwise inserts a new row. The insert's URI is returned as is. try-with-resources
     * closes the cursor and skips a null one.
     */
    public static Uri getImageContentUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        try (Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null)) {
            if (query != null && query.moveToFirst()) {
                int id = query.getInt(query.getColumnIndex("_id"));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
            } else if (!file.exists()) {
                return null;
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        }
    }

    public boolean getIsIntroShow(Activity activity) {
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("introShow", false);
    }

    /**
     * Stored in the same "USER_PREF" file as the other flags; a null Boolean throws on unboxing.
     */
    public void setIsIntroShow(Activity activity, Boolean isIntroShow) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        edit.putBoolean("introShow", isIntroShow.booleanValue());
        edit.apply();
    }

    /**
     * Keeps the context and handler for the task's lifetime. Either mException or mMediaSource is
     * set in the background and then read on the main thread in onPostExecute.
     */
    private static class SPSLoadMediaSourceAsyncTask extends AsyncTask<Uri, Void, MediaSource> {
        private Exception mException;
        private MediaSourceAsyncCallbackHandlerSPS mCallbackHandler;
        private Context mContext;
        private MediaSource mMediaSource;

        public SPSLoadMediaSourceAsyncTask(Context context, MediaSourceAsyncCallbackHandlerSPS callbackHandler) {
            this.mContext = context;
            this.mCallbackHandler = callbackHandler;
        }

        @Override
        public MediaSource doInBackground(Uri... uriArr) {
            try {
                this.mMediaSource = SPSUtils.uriToMediaSource(this.mContext, uriArr[0]);
                return this.mMediaSource;
            } catch (Exception e) {
                this.mException = e;
                return null;
            }
        }

        @Override
        public void onPostExecute(MediaSource mediaSource) {
            Exception exc = this.mException;
            if (exc != null) {
                this.mCallbackHandler.onException(exc);
            } else {
                this.mCallbackHandler.onMediaSourceLoaded(this.mMediaSource);
            }
        }
    }

    /**
     * Each task run calls exactly one of these methods, on the main thread.
     */
    public interface MediaSourceAsyncCallbackHandlerSPS {
        void onException(Exception exc);

        void onMediaSourceLoaded(MediaSource mediaSource);
    }
}
