/*
 * Lets the user review, drag to reorder, delete and open for editing the photos held in the static
 * lists SPSUtils.sourceImages and SPSUtils.sourceImagesWithEditedImgs, which the inner adapter
 * reads and changes directly instead of keeping its own copy. On Next, with at least two photos,
 * it empties the selected-image list and the temp folder, copies each photo to a numbered file
 * there, registers each copy that succeeds as a new selection and asks the media scanner to index
 * the paths. Only the close callback of the ad helper's second call then sets RESULT_OK and
 * finishes. A countdown ring starts from the banner success callback and is cancelled in onStop
 * and onDestroy.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.ItemTouchHelperViewHolderSPS;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.OnStartDragListenerSPS;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.SPSItemTouchHelperAdapter;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.SimpleItemTouchHelperCallbackSPS;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The activity passes itself to the adapter as the drag listener, so a long press on a row is
 * forwarded to onStartDrag and from there to mItemTouchHelper.
 */
public class ArrangePhotosActivitySPS extends AppCompatActivity implements OnStartDragListenerSPS {

    private ImageView imageBack, imageNext;
    private ProgressBar progressBarNext;
    private RecyclerView recyclerSelectedImages;

    private ItemTouchHelper mItemTouchHelper;
    private DecimalFormat formatter;

    /**
     * Set to the tapped row's position just before the edit screen is launched, and sent to it as
     * the "selectedPos" extra.
     */
    int selectedPos = 0;
    /**
     * Static reference to the most recently created instance, replaced on every onCreate and
     * cleared when that instance is destroyed.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_arrange_photos_sps);
        SPSMyPreferenceManager sps_preferenceManager = new SPSMyPreferenceManager(this);
        AdsGlobalClassEveryTimeSPS sps = new AdsGlobalClassEveryTimeSPS();
        sps.showBannerAd(ArrangePhotosActivitySPS.this, new SPSadmobCloseEvent() {
            @Override
            public void setSuccess() {
                // The countdown ring is started only from this success callback, never directly
                // from onCreate.
                startTimer(ArrangePhotosActivitySPS.this);
            }

            @Override
            public void setAdmobCloseEvent() {
            }

            @Override
            public void setFailed() {
            }
        }, sps_preferenceManager.getGBannerID(), findViewById(R.id.adViewLayout), findViewById(R.id.Image_overlayadview));
        activity = ArrangePhotosActivitySPS.this;

        imageBack = findViewById(R.id.imageBack);
        imageNext = findViewById(R.id.imageNext);
        progressBarNext = findViewById(R.id.progressBarNext);
        TextView textTitle = findViewById(R.id.textTitle);
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));
        recyclerSelectedImages = findViewById(R.id.recyclerSelectedImages);
        // Pads row numbers to two digits: position 0 shows "01" and position 9 shows "10", while a
        // 100th photo still shows "100".
        formatter = new DecimalFormat("00");

        imageBack.setOnClickListener(view -> {
            SPSUtils.getInstance().animationPopUp(view);
            onBackPressed();
        });
        imageNext.setOnClickListener(view -> {
            SPSUtils.getInstance().animationPopUp(view);
            // The count comes from the edited list, which the grid also shows, so with one photo
            // only the toast appears and the Next button stays visible.
            if (SPSUtils.sourceImagesWithEditedImgs.size() < 2) {
                Toast.makeText(getApplicationContext(), "Please select at least 2 photos..", Toast.LENGTH_LONG).show();
                return;
            }

            // These views are switched back in onResume, so the button returns when this screen is
            // shown again.
            imageNext.setVisibility(View.GONE);
            progressBarNext.setVisibility(View.VISIBLE);
            // The copy work runs later on the main thread's queue, after this click handler has
            // returned and the progress bar has been made visible.
            new Handler().postDelayed(() -> {
                // Removing from the last index down keeps the indices that are still to be removed
                // valid, so the selected list ends up empty before the copies are added.
                for (int i = SPSUtils.getInstance().getSelectedImages().size() - 1; i >= 0; i--) {
                    SPSUtils.getInstance().removeSelectedImage(i);
                }

                File folder = SPSFileUtils.TEMP_SELECTED_IMAGE_DIRECTORY;
                // An existing folder has each of its entries deleted, so no imgNN.jpg file is left
                // over from an earlier, larger selection.
                if (!folder.exists()) {
                    folder.mkdirs();
                } else {
                    File[] files = folder.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File currentFile = files[i];
                            currentFile.delete();
                        }
                    }
                }

                // Source k is copied to img(k).
                ArrayList<String> filesPath = new ArrayList<>();
                for (int k = 0; k < SPSUtils.sourceImagesWithEditedImgs.size(); k++) {
                    String path = SPSUtils.getInstance().getImagePath(SPSUtils.sourceImagesWithEditedImgs.get(k), this);
                    File src = new File(path);
                    // %02d pads the index: k = 0 gives img00.jpg and k = 12 gives img12.jpg, so
                    // names sort in list order for up to 100 photos.
                    File dst = new File(folder, String.format("img%02d.jpg", k));
                    filesPath.add(dst.getAbsolutePath());

                    SPSImageData sourceImage = new SPSImageData();
                    sourceImage.setImagePath(dst.getAbsolutePath());

                    // A failed copy (a photo that could not be read, say) is logged and left out
                    // of the selection; its destination path is still scanned.
                    try {
                        copy(src, dst);
                        SPSUtils.getInstance().addSelectedImage(sourceImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mediaScan(filesPath.toArray(new String[filesPath.size()]));
                // Its setFailed and setSuccess callbacks are empty, so only setAdmobCloseEvent
                // sets the result and finishes here.
                sps.showIntrestrialAds(ArrangePhotosActivitySPS.this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void setFailed() {
                    }

                    @Override
                    public void setSuccess() {
                    }
                }, new SPSMyPreferenceManager(ArrangePhotosActivitySPS.this).fId());

            }, 50);
        });
        init();
    }

    /**
     * Passing null as the MIME type array leaves the scanner to work out each type itself; the
     * completion callback does nothing.
     */
    void mediaScan(String[] filesPath) {
        MediaScannerConnection.scanFile(this, filesPath, null, (path, uri) -> {
        }); // scan file for device gallery
    }

    /**
     * Copies in 1 KB chunks until read returns -1. The nested finally blocks close the output
     * before the input, and they close the input even if opening the output throws. An empty
     * source gives an empty destination.
     */
    private void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    private SPSSelectedPhotoListAdapter selectedPhotoListAdapter;

    private void init() {
        // Three columns, scrolling vertically, so positions run left to right across each row of
        // three.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerSelectedImages.setLayoutManager(layoutManager);
        recyclerSelectedImages.setItemAnimator(new DefaultItemAnimator());
        selectedPhotoListAdapter = new SPSSelectedPhotoListAdapter(this, this);
        selectedPhotoListAdapter.setHasStableIds(false);
        recyclerSelectedImages.setAdapter(selectedPhotoListAdapter);

        // The callback is given the adapter, whose onItemMove, onItemDismiss and onDragClosed hold
        // the list changes made during a drag.
        SimpleItemTouchHelperCallbackSPS callback = new SimpleItemTouchHelperCallbackSPS(selectedPhotoListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerSelectedImages);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // An exception from starting a drag is only logged, so a failed long press leaves the grid
        // as it was.
        try {
            mItemTouchHelper.startDrag(viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(ArrangePhotosActivitySPS.this);

        // The full rebind redraws any change made to the shared lists while another screen, such
        // as the editor, was in front.
        imageNext.setVisibility(View.VISIBLE);
        progressBarNext.setVisibility(View.INVISIBLE);
        if (selectedPhotoListAdapter != null)
            selectedPhotoListAdapter.notifyDataSetChanged();
    }

    /**
     * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Has no list of its own: every position indexes straight into
     * SPSUtils.sourceImagesWithEditedImgs, and moves and deletes apply the same index to
     * sourceImages so the two lists stay aligned.
     */
    public class SPSSelectedPhotoListAdapter extends RecyclerView.Adapter<SPSSelectedPhotoListAdapter.ItemViewSPSHolder> implements SPSItemTouchHelperAdapter {
        private final OnStartDragListenerSPS mDragStartListener;
        private Activity mContext;
        /**
         * True once onItemMove has swapped rows, and false after a move whose two positions are
         * equal; onDragClosed reads it to decide whether to refresh.
         */
        Boolean setChangeValue = false;

        SPSSelectedPhotoListAdapter(Activity context, OnStartDragListenerSPS dragListener) {
            mDragStartListener = dragListener;
            this.mContext = context;
        }

        /**
         * Returns the shared static list itself, so changes made through it change what every
         * holder binds.
         */
        ArrayList<String> getMyItems() {
            return SPSUtils.sourceImagesWithEditedImgs;
        }

        @NonNull
        @Override
        public ItemViewSPSHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_arrange_photo_sps, parent, false);

            return new ItemViewSPSHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewSPSHolder holder, @SuppressLint({"RecyclerView", "LongLogTag"}) int position) {
            // The listeners below capture this bind-time position. The full refresh in
            // onDragClosed rebinds each holder, so the captured values match the list again after
            // a drag.
            Glide.with(mContext).load(SPSUtils.sourceImagesWithEditedImgs.get(position)).into(holder.ivImage);
            // Labels are 1-based: the first cell shows "01".
            holder.tvIndex.setText(formatter.format(position + 1));

            holder.imageEdit.setOnClickListener(view -> {
                selectedPos = position;
                AdsGlobalClassEveryTimeSPS sps = new AdsGlobalClassEveryTimeSPS();
                sps.showIntrestrialAds(ArrangePhotosActivitySPS.this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        Intent intent = new Intent(ArrangePhotosActivitySPS.this, EditImageActivitySPS.class);
                        // The image path is taken again from the shared list when the ad closes,
                        // using the position captured at bind time.
                        intent.putExtra("Single_Image_Select", SPSUtils.getInstance().getImagePath2(SPSUtils.sourceImagesWithEditedImgs.get(position), ArrangePhotosActivitySPS.this));
                        intent.putExtra("selectedPos", selectedPos);
                        intent.putExtra("isFromArrange", true);
                        startActivity(intent);
                    }

                    @Override
                    public void setFailed() {
                    }

                    @Override
                    public void setSuccess() {
                    }
                }, new SPSMyPreferenceManager(ArrangePhotosActivitySPS.this).fId());

            });
            holder.imageDelete.setOnClickListener(v -> {
                // Deletion waits for the confirmation dialog and is not done directly on tap.
                removeSelection(position);
            });
            holder.itemView.setOnLongClickListener(view -> {
                mDragStartListener.onStartDrag(holder);
                return true;
            });
        }

        /**
         * On confirm, removes the same index from both static lists and refreshes the whole grid
         * so every index label is renumbered.
         */
        private void removeSelection(int mPosition) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ArrangePhotosActivitySPS.this);
            builder.setTitle("Alert!");
            builder.setMessage("Are you sure want to delete this image?");
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                // Skips a position that is no longer inside the list, for example one captured
                // before an earlier delete.
                if (mPosition < SPSUtils.sourceImagesWithEditedImgs.size()) {
                    try {
                        SPSUtils.sourceImages.remove(mPosition);
                        SPSUtils.sourceImagesWithEditedImgs.remove(mPosition);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onItemDismiss(int position) {
            // Only notifies the view; the shared lists are left as they are here.
            notifyItemRemoved(position);
        }

        //drag and swap item into our list.........
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Moves use an insert plus a remove on each list. Example with [A,B,C,D] moving 3 to
            // 1: add(1,D) gives [A,D,B,C,D], then remove(4) gives [A,D,B,C]. Moving 1 to 2:
            // add(3,B) gives [A,B,C,B,D], then remove(1) gives [A,C,B,D].
            if (fromPosition == toPosition) {
                setChangeValue = false;
            } else {
                if (fromPosition > toPosition) {
                    SPSUtils.sourceImages.add(toPosition, SPSUtils.sourceImages.get(fromPosition));
                    SPSUtils.sourceImages.remove(fromPosition + 1);

                    SPSUtils.sourceImagesWithEditedImgs.add(toPosition, SPSUtils.sourceImagesWithEditedImgs.get(fromPosition));
                    SPSUtils.sourceImagesWithEditedImgs.remove(fromPosition + 1);
                } else {
                    SPSUtils.sourceImages.add(toPosition + 1, SPSUtils.sourceImages.get(fromPosition));
                    SPSUtils.sourceImages.remove(fromPosition);

                    SPSUtils.sourceImagesWithEditedImgs.add(toPosition + 1, SPSUtils.sourceImagesWithEditedImgs.get(fromPosition));
                    SPSUtils.sourceImagesWithEditedImgs.remove(fromPosition);
                }

                // Only animates the move; the number labels and captured positions stay stale
                // until onDragClosed refreshes.
                notifyItemMoved(fromPosition, toPosition);
                setChangeValue = true;
            }
            return true;
        }

        @Override
        public void onDragClosed() {
            // One full rebind after the drag renumbers every tvIndex label and refreshes the
            // positions captured by the click listeners.
            if (setChangeValue) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return SPSUtils.sourceImagesWithEditedImgs.size();
        }

        /**
         * onItemSelected and onItemClear are empty, so a dragged cell gets no extra highlight from
         * this holder.
         */
        public class ItemViewSPSHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolderSPS {
            private ImageView ivImage, imageEdit, imageDelete;
            private TextView tvIndex;

            ItemViewSPSHolder(@NonNull View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.ivImage);
                imageEdit = itemView.findViewById(R.id.imageEdit);
                imageDelete = itemView.findViewById(R.id.imageDelete);
                tvIndex = itemView.findViewById(R.id.tvIndex);
            }

            @Override
            public void onItemSelected() {
            }

            @Override
            public void onItemClear() {
            }
        }
    }

    /**
     * Created by startTimer and checked for null in stopProgress; customProgress4 is looked up in
     * startTimer as well.
     */
    CountDownTimer mCountDownTimer;
    CircleProgressBarSPS customProgress4;

    /**
     * If either the "apppid" or the "banner" preference is empty, the ring is set to invisible and
     * no timer is created. Otherwise it counts down "tAll" seconds, 5 when that key is absent.
     * With 5 the timer runs 5000 ms with 1000 ms ticks, and a tick with 4000 ms left sets progress
     * 4.0 and text "4".
     */
    private void startTimer(Context context) {
        SharedPreferences sp = getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);
        String apppid = sp.getString("apppid", "");
        String nadId = sp.getString("banner", "");
        int timeAll = sp.getInt("tAll", 5);

        customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility((apppid.equals("") || nadId.equals("")) ? View.INVISIBLE : View.VISIBLE);
        if (apppid.equals("") || nadId.equals("")) {
            return;
        }

        customProgress4.setMaxValue(timeAll);
        customProgress4.setProgress(0f);

        mCountDownTimer = new CountDownTimer(timeAll * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                customProgress4.setProgress((float) millisUntilFinished / 1000);
                customProgress4.setText("" + Math.round((double) millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                // This screen passes 1 to addCountt; ExitSPSActivity passes 2.
                customProgress4.setMaxValue(0);
                customProgress4.setVisibility(View.GONE);
                new ImpSPSHelper(context).addCountt(getPackageName(), 1);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * When startTimer returned early, mCountDownTimer is null and nothing is cancelled or hidden.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here means onFinish, and its addCountt call, does not run for a screen left
        // before the countdown ends; nothing in this class restarts it.
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        // Clears the static reference only if it still points at this instance, so destroying an
        // older instance leaves a newer one's reference in place.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
