/*
 * Shows one category of songs as a list with native ad rows mixed in, and turns a tap on a song
 * into a trimming screen. Offline entries already hold a file path and open at once. Online
 * entries open from the app's OnlineSongs folder when already saved; otherwise a premium dialog
 * leads through a rewarded ad to a download. The tapped song's title, asset name and size go into
 * the SPSUtils singleton, and the reward callbacks and the finished download read them back from
 * there. The download runs as an AsyncTask that feeds a progress dialog built by the adapter, and
 * the fragment's flagstop field lets that dialog's cancel button stop the read loop.
 */
package com.pribelio.vvideomakeervideoeffects.Fragment_sps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MusicTabActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSMusicTrimActivity;
import com.pribelio.vvideomakeervideoeffects.Model_sps.MusicModelSPS;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by MusicTabActivitySPS, since onViewCreated casts the activity to read its
 * categories and redirectToAudioCutter reads that class's static videoPath and isFromGIF.
 */
public class SPSMusicTabFragment extends Fragment {


    /**
     * These views, with textProgress, progressBarDownload and textTitle, point into the latest
     * download dialog once setDownloadDialog has run, and are null before that; each download task
     * takes them when it is constructed.
     */
    public TextView textProgressEnd;

    private Context context;
    private Activity activity;
    private String TAG = SPSMusicTabFragment.class.getSimpleName();
    /**
     * Compared case-insensitively with "Offline" to decide whether song titles are full file paths
     * or names of files under OnlineSongs.
     */
    private String categoryTitle;

    public TextView textProgress;
    private TextView textCancel;
    private ProgressBar progressBarDownload;
    public TextView textTitle;
    /**
     * At most two decimals with trailing zeros dropped, so 1536 bytes shows as "1.5 KB".
     */
    private DecimalFormat format = new DecimalFormat("#.##");
    /**
     * Thresholds for the size label; a size equal to a threshold falls to the smaller unit, so
     * exactly 1048576 bytes shows as "1024 KB".
     */
    private long MiB = 1024 * 1024;
    private long KiB = 1024;
    RecyclerView recyclerMusicList;
    SPSMusicDataAdapter musicDataAdapter;
    private boolean onRewarded = false;
    /**
     * Read by the download loop on the background thread: true lets it continue, the dialog's
     * cancel button sets it false, and the failure branch of onPostExecute sets it back to true.
     */
    private boolean flagstop = true;
    /**
     * Set in onViewCreated to the host's list for this tab; the adapter copies it and adds ad
     * rows, so adapter positions refer to that copy.
     */
    private static List<MusicModelSPS.SPSMusicCategory.MusicListSPS> musicList = new ArrayList<>();
    /**
     * Spacing of ad rows in long lists, and also the size at or below which a list gets one
     * trailing ad instead.
     */
    private int storeMusicNativeCount = 4;

    /**
     * View type values: getItemViewType returns 0 for an ad row and TYPE_GRID for a song row.
     */
    private final int TYPE_LIST = 0;
    private final int TYPE_GRID = 1;
    /**
     * Shown in place of the list when the category has no songs.
     */
    LinearLayout layoutNoData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_tab_sps, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        activity = getActivity();

        // The arguments must carry "position" and "categoryTitle". position indexes the category
        // list the host's tabs were built over.
        int position = getArguments().getInt("position");
        categoryTitle = getArguments().getString("categoryTitle");
        // The host must be MusicTabActivitySPS, or the cast fails, and position must lie within
        // its tabCategories.
        musicList = ((MusicTabActivitySPS) activity).tabCategories.get(position).getNewmusic();
        // Runs after musicList is set, because init chooses between the list and the empty view
        // from its size.
        init(view);

    }


    private void init(View view) {
        layoutNoData = view.findViewById(R.id.layoutNoData);
        recyclerMusicList = view.findViewById(R.id.recycleMusicList);
        recyclerMusicList.setLayoutManager(new LinearLayoutManager(context));
        // An empty category never builds an adapter, so musicDataAdapter stays null and the empty
        // layout is shown.
        if (musicList.size() > 0) {
            recyclerMusicList.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            musicDataAdapter = new SPSMusicDataAdapter(musicList);
            recyclerMusicList.setAdapter(musicDataAdapter);
        } else {
            recyclerMusicList.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds its own list with ad placeholders between songs, so every position it handles,
     * including the one captured by each click listener, indexes that list rather than the
     * fragment's field.
     */
    public class SPSMusicDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<MusicModelSPS.SPSMusicCategory.MusicListSPS> musicList = new ArrayList<>();
        /**
         * Created by setDownloadDialog right before each download and handed to the task, which
         * shows and dismisses it.
         */
        private Dialog downloadDialog;

        public SPSMusicDataAdapter(List<MusicModelSPS.SPSMusicCategory.MusicListSPS> musicList1) {
            List<MusicModelSPS.SPSMusicCategory.MusicListSPS> finalMusicList = new ArrayList<>();
            // Long lists get an ad item before every storeMusicNativeCount-th song; short lists get one ad at the end
            if (musicList1.size() > storeMusicNativeCount) {
                for (int i = 0; i < musicList1.size(); i++) {
                    // With the spacing of 4, ten songs become songs 0-3, ad, 4-7, ad, 8-9, twelve
                    // rows in all; the size check keeps an ad from leading the list at i = 0.
                    if (finalMusicList.size() != 0 && i % storeMusicNativeCount == 0) {
                        // Placeholder with only its type set; getItemViewType reads that type to
                        // pick the ad layout.
                        MusicModelSPS.SPSMusicCategory.MusicListSPS newdata = new MusicModelSPS.SPSMusicCategory.MusicListSPS();
                        newdata.setType("ad");
                        finalMusicList.add(newdata);
                    }
                    finalMusicList.add(musicList1.get(i));
                }
            } else {
                // Four songs or fewer, exactly four included, give the songs followed by one ad;
                // five songs take the other branch and give 0-3, ad, 4.
                finalMusicList.addAll(musicList1);
                MusicModelSPS.SPSMusicCategory.MusicListSPS newdata = new MusicModelSPS.SPSMusicCategory.MusicListSPS();
                newdata.setType("ad");
                finalMusicList.add(newdata);
            }

            // Fills the adapter's own list from a new one, leaving the list passed in unchanged.
            musicList.clear();
            musicList.addAll(finalMusicList);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;

            // A viewType other than 0 or TYPE_GRID would return null, but getItemViewType produces
            // only those two.
            switch (viewType) {

                case 0:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_list_layout_sps, parent, false);
                    SPSUnifiedNativeAdViewHolder unifiedNativeAdViewHolder = new SPSUnifiedNativeAdViewHolder(view);
                    view.setTag(unifiedNativeAdViewHolder);
                    return unifiedNativeAdViewHolder;
                case TYPE_GRID:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_tab_sps, parent, false);
                    MyViewHolderSPS viewHolder = new MyViewHolderSPS(view);
                    view.setTag(viewHolder);
                    return viewHolder;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Ad rows request a native ad into the holder's container each time they are bound,
            // using the id from myPreferenceManager.nadId().
            if (getItemViewType(position) == 0) {

                if (holder instanceof SPSUnifiedNativeAdViewHolder) {
                    SPSUnifiedNativeAdViewHolder unifiedNativeAdViewHolder = (SPSUnifiedNativeAdViewHolder) holder;

                    try {
                        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(getActivity());
                        new AdsGlobalClassEveryTimeSPS().showAndLoadGoogleNative(
                                getActivity(),
                                myPreferenceManager.nadId(),
                                unifiedNativeAdViewHolder.container,
                                true,
                                1,
                                unifiedNativeAdViewHolder.ivOverOneView,
                                new NativeAdListenerSPS() {
                                    @Override
                                    public void setNativeFailed() {

                                    }

                                    @Override
                                    public void setNativeSuccess() {

                                    }
                                }
                        );
                    } catch (Exception e) {
                        // Failures while requesting the ad are only printed, so the row stays
                        // empty instead of breaking the list.
                        e.printStackTrace();
                    }

                }
            } else {
                MusicModelSPS.SPSMusicCategory.MusicListSPS data = musicList.get(position);
                MyViewHolderSPS viewHolder = (MyViewHolderSPS) holder;
                viewHolder.textMusicName.setText(data.getTitle());
                StringBuilder mb = new StringBuilder();
                // Size in bytes, truncated to int: 3,500,000 exceeds MiB and shows "3.34 MB",
                // 2,048 shows "2 KB", and 512 shows "512 B".
                double assetsize = data.getAssetsSize().intValue();

                if (assetsize > MiB) {
                    mb.append(format.format(assetsize / MiB)).append(" MB");
                } else if (assetsize > KiB) {
                    mb.append(format.format(assetsize / KiB)).append(" KB");
                } else {
                    mb.append(format.format(assetsize)).append(" B");
                }
                // The second line reads as the duration text, then " | ", then the size label
                // built above.
                viewHolder.textMusicDuration.setText(data.getDuration() + " " + "| " + mb);

                // Online categories look for OnlineSongs/<title>: "Use" means a tap opens the
                // trimmer at once, while "Add" means a tap starts the premium flow.
                if (!categoryTitle.equalsIgnoreCase("Offline")) {
                    if (new File(new File(getOnlineMusicPath()), data.getTitle()).exists()) {
                        viewHolder.textAdd.setText("Use");
                    } else {
                        viewHolder.textAdd.setText("Add");
                    }
                    viewHolder.textMusicName.setText(data.getTitle());
                } else {
                    // Offline titles are full paths, so only the last path element is shown and
                    // every row opens directly.
                    viewHolder.textAdd.setText("Use");
                    File file = new File(data.getTitle());
                    viewHolder.textMusicName.setText(file.getName());
                }
                // The listener captures the bound position; notifyDataSetChanged after a download
                // rebinds rows, so captured positions get refreshed.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!categoryTitle.equalsIgnoreCase("Offline")) {
                            // Kept in the singleton because the rewarded-ad callbacks and the
                            // finished download read these back instead of the position.
                            SPSUtils.getInstance().songTitle = musicList.get(position).getTitle();
                            SPSUtils.getInstance().songAssets = musicList.get(position).getAssets();
                            SPSUtils.getInstance().songAssetsSize = musicList.get(position).getAssetsSize();
                            File playFile = new File(new File(getOnlineMusicPath()), musicList.get(position).getTitle());
                            if (playFile.exists()) {
                                //Music already downloaded
                                redirectToAudioCutter(playFile.getAbsolutePath());
                            } else {
                                // Downloads are offered only when SPSUtils reports Wi-Fi;
                                // otherwise a toast is all that happens.
                                if (SPSUtils.getInstance().isWifiConnected(context)) {
                                    // Full-screen premium dialog that back and outside touches
                                    // cannot close; only the cancel image or Watch Now dismisses
                                    // it.
                                    final Dialog dialogPremium = new Dialog(context);
                                    dialogPremium.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogPremium.setContentView(R.layout.dialog_sps_premium);
                                    dialogPremium.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    dialogPremium.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialogPremium.setCanceledOnTouchOutside(false);
                                    dialogPremium.setCancelable(false);
                                    ImageView imageCancel = (ImageView) dialogPremium.findViewById(R.id.imageCancel);
                                    TextView textWatchNow = (TextView) dialogPremium.findViewById(R.id.textWatchNow);
                                    TextView textTitle = (TextView) dialogPremium.findViewById(R.id.textTitle);
                                    TextView textSubTitle = (TextView) dialogPremium.findViewById(R.id.textSubTitle);

                                    textTitle.setText("Premium Music");
                                    textSubTitle.setText("Please watch full video Ads to use this music");

                                    imageCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialogPremium.dismiss();
                                        }
                                    });

                                    textWatchNow.setOnClickListener(view1 -> {
                                        dialogPremium.dismiss();
                                        showRewardVideo(downloadDialog);
                                    });

                                    dialogPremium.show();

                                } else {
                                    Toast.makeText(context, "Check your internet connection.", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            // Offline: the title already is the file path.
                            File playFile = new File(musicList.get(position).getTitle());
                            redirectToAudioCutter(playFile.getAbsolutePath());
                        }

                    }
                });

            }
        }


        @Override
        public int getItemViewType(int position) {
            // Any type other than "ad", compared case-insensitively, makes a song row.
            if (musicList.get(position).getType().equalsIgnoreCase("ad"))
                return 0;
            else
                return TYPE_GRID;
        }

        /**
         * Builds the download dialog and points textProgress, textProgressEnd, progressBarDownload
         * and textTitle at its views; it must run before a DownloadFileFromURLSPS is built, as the
         * task takes those fields at construction.
         */
        private void setDownloadDialog() {
            try {
                // Without a context nothing is built and downloadDialog keeps its previous value.
                if (context != null) {
                    downloadDialog = new Dialog(context);
                    downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    downloadDialog.setContentView(R.layout.dialog_download_sps);
                    downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    downloadDialog.setCanceledOnTouchOutside(false);
                    downloadDialog.setCancelable(false);

                    SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(context);
                    // A native ad is shown inside the download dialog while the file loads.
                    new AdsGlobalClassEveryTimeSPS().showAndLoadGoogleNative(
                            getActivity(),
                            myPreferenceManager.nadId(),
                            (FrameLayout) downloadDialog.findViewById(R.id.container),
                            true,
                            1,
                            (ImageView) downloadDialog.findViewById(R.id.ivOverOneView),
                            new NativeAdListenerSPS() {
                                @Override
                                public void setNativeFailed() {

                                }

                                @Override
                                public void setNativeSuccess() {

                                }
                            }
                    );


                    textProgress = downloadDialog.findViewById(R.id.textProgress);
                    textProgressEnd = downloadDialog.findViewById(R.id.textProgressEnd);
                    progressBarDownload = downloadDialog.findViewById(R.id.progressBarDownload);
                    textCancel = downloadDialog.findViewById(R.id.textCancel);
                    textTitle = downloadDialog.findViewById(R.id.textTitle);
                    textTitle.setText("Download Music....");
                    textProgress.setText("0%");
                    textProgressEnd.setText("0/100");
                    progressBarDownload.setProgress(0);
                    // Cancel sets flagstop false so the read loop stops after its next read;
                    // onPostExecute then deletes the partial file.
                    textCancel.setOnClickListener(view -> {
                        flagstop = false;
                        downloadDialog.cancel();
                    });
                }


            } catch (Exception e) {
                // Any failure is logged, and the dialog and fields may then be only partly set.
                e.printStackTrace();
                Log.e(TAG, "setDownloadDialog ==> " + e.getMessage());
            }
        }


        @Override
        public int getItemCount() {
            // Counts ad rows too, as they are entries in the adapter's list.
            return musicList.size();

        }

        /**
         * Holder for ad rows: container receives the native ad, and ivOverOneView is passed along
         * with it to the ad loader.
         */
        public class SPSUnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

            FrameLayout container;
            ImageView ivOverOneView;

            SPSUnifiedNativeAdViewHolder(View itemView) {
                super(itemView);
                container = (FrameLayout) itemView.findViewById(R.id.banner_container);
                ivOverOneView = itemView.findViewById(R.id.ivOverOneView);
            }
        }

        private class MyViewHolderSPS extends RecyclerView.ViewHolder {

            TextView textMusicName, textMusicDuration, textAdd;

            public MyViewHolderSPS(@NonNull View itemView) {
                super(itemView);
                textAdd = (TextView) itemView.findViewById(R.id.textAdd);
                textMusicDuration = (TextView) itemView.findViewById(R.id.textMusicDuration);
                textMusicName = (TextView) itemView.findViewById(R.id.textMusicName);
            }
        }
    }


    /**
     * The name passed on is the text after the last "/", so a path ending in "/Song.mp3" gives
     * "Song.mp3".
     */
    private void redirectToAudioCutter(String path) {
        String title = path.substring(path.lastIndexOf("/") + 1);
        // From the GIF flow the trimmer opens without a result; otherwise it opens with request
        // code 4444, which onActivityResult handles.
        if (MusicTabActivitySPS.isFromGIF) {
            Intent intent = new Intent(new Intent(getActivity(), SPSMusicTrimActivity.class));
            intent.putExtra("VideoPath", MusicTabActivitySPS.videoPath);
            intent.putExtra("path", path);
            intent.putExtra("name", title);
            startActivity(intent);
        } else {
            Intent intent = new Intent(new Intent(getActivity(), SPSMusicTrimActivity.class));
            intent.putExtra("VideoPath", MusicTabActivitySPS.videoPath);
            intent.putExtra("path", path);
            intent.putExtra("name", title);
            startActivityForResult(intent, 4444);
        }
    }

    /**
     * Creates the folder when missing and ends the path with a separator, so callers can append a
     * title directly, as showRewardVideo does.
     */
    public String getOnlineMusicPath() {
        File file = new File(getContext().getFilesDir().getAbsolutePath() + File.separator + "OnlineSongs");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Compares canonical paths, so a title such as "../x" resolves outside the folder and is
     * refused; the trailing separator keeps a sibling folder like OnlineSongsX from matching. An
     * IOException counts as outside.
     */
    private boolean isInsideOnlineMusicPath(File file) {
        try {
            String base = new File(getOnlineMusicPath()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the trimmer opened with request code 4444 returns result true, its title is
        // forwarded as the host's result and the host closes, taking this screen with it.
        if (resultCode == Activity.RESULT_OK && requestCode == 4444) {
            boolean isFinish = data.getBooleanExtra("result", false);
            String musicTitle = data.getStringExtra("title");
            if (isFinish) {
                Intent intent = new Intent();
                intent.putExtra("result", true);
                intent.putExtra("title", musicTitle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }


    /**
     * Streams one URL to one file on a background thread and drives the download dialog; the
     * fragment's flagstop is the only way to stop it, and count keeps the last read result for
     * onPostExecute.
     */
    public class DownloadFileFromURLSPS extends AsyncTask<String, String, String> {

        String musicpath;
        String DownloadVideoPath;
        /**
         * Expected size in bytes, the denominator of the percentage.
         */
        int videosize;
        ProgressBar progressBar;
        TextView txtProgress;
        TextView textProgressEnd;
        /**
         * Ends as -1 only when the stream reached its end; a cancel leaves the last positive read
         * count, and an error before any read leaves 0.
         */
        int count;
        Dialog downloadDialog;

        DownloadFileFromURLSPS(String path, String DownloadPath, TextView txtprogress, TextView textProgressEnd, ProgressBar progressBar, int videoSize, Dialog downloadDialog) {
            this.DownloadVideoPath = DownloadPath;
            this.musicpath = path;
            this.progressBar = progressBar;
            this.txtProgress = txtprogress;
            this.videosize = videoSize;
            this.textProgressEnd = textProgressEnd;
            this.downloadDialog = downloadDialog;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.show();
                }
            });

        }


        @Override
        protected String doInBackground(String... f_url) {
            // Bytes written so far, held in a long so total * 100 does not overflow for large
            // files.
            long total = 0;
            try {
                URL url = new URL(musicpath);
                URLConnection connection = url.openConnection();
                connection.connect();
                try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                     OutputStream output = new FileOutputStream(DownloadVideoPath)) {
                    byte data[] = new byte[1024];
                    // The read happens before flagstop is checked, so after a cancel one more
                    // block is read but not written, and count keeps that block's size.
                    while ((count = input.read(data)) != -1 && flagstop) {
                        total += count;
                        // Percentage of the expected size: 500,000 of 2,000,000 bytes publishes
                        // "25". A videosize of 0 throws ArithmeticException, which the catch below
                        // logs.
                        publishProgress("" + (int) ((total * 100) / videosize));
                        output.write(data, 0, count);

                    }
                    output.flush();
                }

            } catch (Exception e) {
                // Errors leave count at its last non-negative value, so onPostExecute takes the
                // failure branch unless the stream had already ended.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {

                // Values above 100 occur when more bytes arrive than videosize; the text then
                // stays at 100% and the bar is set to 0.
                if (Integer.parseInt(values[0]) <= 100) {
                    txtProgress.setText(Integer.parseInt(values[0]) + "%");
                    textProgressEnd.setText(Integer.parseInt(values[0]) + "/" + "100");
                    progressBar.setProgress(Integer.parseInt(values[0]));
                } else {
                    txtProgress.setText("100%");
                    textProgressEnd.setText("100/" + "100");
                    progressBar.setProgress(0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Success needs all three: the file exists, no cancel happened, and the stream reached
            // its end.
            if (new File(DownloadVideoPath).exists() && flagstop && count == -1) {
                // The user left the music screen meanwhile: the song stays in OnlineSongs, and
                // the dialog and the trimmer went with the screen.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (musicDataAdapter != null) {
                        // Rebinds rows so the downloaded song now reads "Use".
                        musicDataAdapter.notifyDataSetChanged();
                    }
                    downloadDialog.dismiss();
                    File folder = new File(getOnlineMusicPath());
                    folder.mkdirs();
                    // The file is found again by the title stored when the row was tapped, then
                    // checked to lie inside OnlineSongs before the trimmer opens.
                    File musicFile = new File(new File(getOnlineMusicPath()), SPSUtils.getInstance().songTitle);
                    if (musicFile.exists() && isInsideOnlineMusicPath(musicFile)) {
                        redirectToAudioCutter(musicFile.getAbsolutePath());
                    }


                } catch (Error e) {
                    Log.e("IOEXCEPTION: ", e.toString());
                }
            } else {
                // Also when the download failed before its file was made (no connection, no such
                // track): the dialog closes and the next download is not taken for cancelled.
                flagstop = true;
                // Resets the progress text and deletes any partial file, so a later tap finds no
                // local copy and offers the download again.
                txtProgress.setText("0%");
                new File(DownloadVideoPath).delete();
                downloadDialog.dismiss();

            }

        }
    }


    // Rewarded Video methods
    public void showRewardVideo(Dialog downloadDialog) {
        //reward video ad Id
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        // Reads the rewarded ad id from the app's preferences under "rid"; a loading dialog covers
        // the screen until the ad loads or fails.
        String rewardId = sharedPreferences.getString("rid", "");

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_video_ad_loading_sps, null));
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // A download starts either when the user earns the reward or when the ad fails to load; an
        // ad that is shown but closed without a reward starts nothing.
        RewardedAd mRewardedVideoAd = new RewardedAd(getActivity(), rewardId);
        mRewardedVideoAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Ad successfully loaded.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show(getActivity(), new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            String musicDir = getOnlineMusicPath();
                            String songTitle = SPSUtils.getInstance().songTitle;
                            // The stored title is appended to the folder and refused if it
                            // resolves outside it, so the download writes only inside OnlineSongs.
                            if (!isInsideOnlineMusicPath(new File(musicDir + songTitle))) {
                                Log.e(TAG, "Invalid music file name: " + songTitle);
                                Toast.makeText(context, "Unable to download this music.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The dialog must exist before the task is built, because the task
                            // takes the fragment's progress views and the adapter's dialog that
                            // setDownloadDialog has just set.
                            musicDataAdapter.setDownloadDialog();
                            // Downloads the stored asset name from a fixed base address into
                            // OnlineSongs/<title>, using the stored size for the percentage.
                            DownloadFileFromURLSPS downloadFileFromURLSPS = new DownloadFileFromURLSPS("http://music-assets.example/" + SPSUtils.getInstance().songAssets,
                                    musicDir + songTitle, textProgress, textProgressEnd, progressBarDownload, SPSUtils.getInstance().songAssetsSize, musicDataAdapter.downloadDialog);
                            downloadFileFromURLSPS.execute();
                        }

                    });
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                super.onRewardedAdFailedToLoad(adError);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Same path check and download as after a reward, so a failed ad load does not
                // block the song.
                String musicDir = getOnlineMusicPath();
                String songTitle = SPSUtils.getInstance().songTitle;
                if (!isInsideOnlineMusicPath(new File(musicDir + songTitle))) {
                    Log.e(TAG, "Invalid music file name: " + songTitle);
                    Toast.makeText(context, "Unable to download this music.", Toast.LENGTH_SHORT).show();
                    return;
                }
                musicDataAdapter.setDownloadDialog();
                DownloadFileFromURLSPS downloadFileFromURLSPS = new DownloadFileFromURLSPS("http://music-assets.example/" + SPSUtils.getInstance().songAssets,
                        musicDir + songTitle, textProgress, textProgressEnd, progressBarDownload, SPSUtils.getInstance().songAssetsSize, musicDataAdapter.downloadDialog);
                downloadFileFromURLSPS.execute();

            }
        });
    }


}
