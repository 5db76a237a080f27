/*
 * Shows a tabbed music picker with one page per category in a shared category list, and puts an
 * "Offline" category of MP3 files found on the device first. onCreate reads the intent extras into
 * static fields. When Wi‑Fi is connected it then refreshes the shared catalogue through SPSUtils,
 * and it starts a MediaStore cursor loader. When that loader delivers, onLoadFinished turns MP3
 * rows into entries and inserts the Offline category at index 0 of SPSUtils.musicList. Only after
 * that does it build the pager, the tab views and the selection styling, so no tabs exist until
 * the local scan finishes.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pribelio.vvideomakeervideoeffects.Fragment_sps.SPSMusicTabFragment;
import com.pribelio.vvideomakeervideoeffects.Model_sps.MusicModelSPS;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSOfflineMusicList;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class MusicTabActivitySPS extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private String TAG = MusicTabActivitySPS.class.getSimpleName();
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MusicViewPagerAdapterSPS musicViewPagerAdapter;
    private TextView textTitle;
    private ImageView imageBack;
    /**
     * Public static reference to the current instance, assigned in onCreate so it can be reached
     * without holding the activity.
     */
    public static Activity activity;
    /**
     * Rebuilt as a new list on each loader delivery, so a second delivery does not append
     * duplicates.
     */
    private ArrayList<SPSOfflineMusicList> getvideo_list=new ArrayList<>();
    /**
     * Filled from the "VideoPath" extra; getStringExtra returns null when the extra is absent, so
     * this can become null after starting at an empty string.
     */
    public static String videoPath = "";
    public static boolean isFromGIF=false;
    /**
     * The category list the tabs were built over. A catalogue answer that arrives after the tabs
     * are built replaces SPSUtils.musicList, but not this list, so the pager and its pages keep
     * indexing the list they were built over; the new catalogue shows on the next visit.
     */
    public List<MusicModelSPS.SPSMusicCategory> tabCategories = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_music_tab_sps);
        context = MusicTabActivitySPS.this;
        activity=MusicTabActivitySPS.this;
        // init must run before anything touches the views; the loader callback later uses
        // viewPager and tabLayout.
        init();
        isFromGIF=getIntent().getBooleanExtra("isFromGIF",false);
        videoPath=getIntent().getStringExtra("VideoPath");
        // Without Wi‑Fi the shared catalogue is left exactly as it is, and only the offline scan
        // feeds the tabs.
        if (SPSUtils.getInstance().isWifiConnected(context)){
            // The stored response is reused only when its saved date string equals today's
            // formatted date; any other day, or no saved date, triggers a fresh fetch.
            if (SPSUtils.getInstance().getSongResDate(MusicTabActivitySPS.this)!=null&&SPSUtils.getInstance().getSongResDate(MusicTabActivitySPS.this).equals(SPSUtils.getInstance().getFormattedDate())){
                SPSUtils.getInstance().setSongList(SPSUtils.getInstance().getSongResponse(MusicTabActivitySPS.this));
            }else {
                SPSUtils.getInstance().getMusicData(activity);
            }
        }
        // Uses the framework LoaderManager with this activity as callbacks; id 0 with no
        // arguments, and onLoadFinished is what finally builds the tabs.
        getLoaderManager().initLoader(0, null, this);
    }

    private void init() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        textTitle = findViewById(R.id.textTitle);
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));
        imageBack = findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setDataAdapter() {
        // Assigns the same list object that SPSUtils holds at this moment, not a copy, so in-place
        // changes to that object are seen by the adapter.
        tabCategories = SPSUtils.getInstance().musicList;
        musicViewPagerAdapter = new MusicViewPagerAdapterSPS(getSupportFragmentManager(),activity);
        viewPager.setAdapter(musicViewPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so custom views can only be
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        // The listener below fires only on changes, so the first tab is styled as selected by
        // hand; this needs the custom views from setupTabIcons, or getCustomView returns null.
        musicViewPagerAdapter.SetOnSelectView(tabLayout, 0);
        // On a switch the old tab gets an unselect callback and the new one a select callback, so
        // both are restyled.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                musicViewPagerAdapter.SetOnSelectView(tabLayout, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                musicViewPagerAdapter.SetUnSelectView(tabLayout, tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupTabIcons() {
        // The tab count equals getCount, so each index passed to getTabView is a valid position in
        // tabCategories.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(musicViewPagerAdapter.getTabView(i));
        }
    }

    /**
     * One page per entry of tabCategories. A page position is used as an index into that list, so
     * its order must not change while this adapter is attached.
     */
    public class MusicViewPagerAdapterSPS extends FragmentStatePagerAdapter {
        Activity activity;

        public MusicViewPagerAdapterSPS(FragmentManager fm,Activity activity) {
            super(fm);
            this.activity=activity;
        }

        @Override
        public int getCount() {
            return tabCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabCategories.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made for every request, because FragmentStatePagerAdapter may
            // destroy pages and ask for them again. The bundle gives the fragment its page
            // position and category title.
            Fragment fragment = null;
            fragment = new SPSMusicTabFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("categoryTitle", tabCategories.get(position).getTitle());
            fragment.setArguments(bundle);
            return fragment;
        }

        public View getTabView(int position) {
            // Inflated without a parent; the selection indicator keeps its layout default until
            // SetOnSelectView or SetUnSelectView styles it.
            View v = LayoutInflater.from(context).inflate(R.layout.custom_sps_tab, null);
            TextView textCategoryName = v.findViewById(R.id.textCategoryName);
            // The empty-string concatenation turns a null title into the text "null" rather than
            // throwing.
            textCategoryName.setText("" + tabCategories.get(position).getTitle());
            View viewSelect = v.findViewById(R.id.viewSelect);
            return v;
        }

        public void SetOnSelectView(TabLayout tabLayout, int position) {
            View selected = tabLayout.getTabAt(position).getCustomView();
            TextView textCategoryName = selected.findViewById(R.id.textCategoryName);
            textCategoryName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            View viewSelect = selected.findViewById(R.id.viewSelect);
            viewSelect.setVisibility(View.VISIBLE);
        }

        public void SetUnSelectView(TabLayout tabLayout, int position) {
            View unselected = tabLayout.getTabAt(position).getCustomView();
            TextView textCategoryName = unselected.findViewById(R.id.textCategoryName);
            textCategoryName.setTextColor(context.getResources().getColor(R.color.gray));
            View viewSelect = unselected.findViewById(R.id.viewSelect);
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab does not change
            // height when it is deselected.
            viewSelect.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Null projection returns all columns. The selection keeps rows whose IS_MUSIC flag is
        // non-zero, and sorting by DATE_ADDED with no direction gives oldest first.
        return new CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Media.DATE_ADDED);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        getvideo_list=new ArrayList<>();
        try {
            // The result of moveToFirst is ignored. On an empty cursor the loop body runs once,
            // getString throws inside the inner try, moveToNext returns false, and the tabs are
            // still built with an empty Offline list. A null cursor lands in the outer catch, and
            // no tabs are built.
            cursor.moveToFirst();
            do {
                try {
                    // The suffix match is exact, so "song.mp3" and "SONG.MP3" are kept but
                    // "song.Mp3" is skipped.
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith(".mp3") ||
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith(".MP3")) {
                        SPSOfflineMusicList song = new SPSOfflineMusicList();

                        String musicFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        File musicFile = new File(musicFilePath);

                        song.setFilepath("" + musicFilePath);
                        // DURATION is parsed as milliseconds, for example "185000" becomes
                        // "03:05". A null or non-numeric value throws, and the inner catch drops
                        // only that row.
                        song.setDuration(stringForTime(Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)))));
                        song.setTitle(musicFile.getName());
                        // File length in bytes, narrowed to int.
                        song.setAssets_size((int) musicFile.length());
                        song.setType("audio");
                        // Any path containing "temp.mp3" is dropped, including
                        // "/music/mytemp.mp3", since this is a substring test.
                        if(!(song.getFilepath()).contains( "temp.mp3")) {
                            getvideo_list.add(song);
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } while (cursor.moveToNext());

            // A second delivery finds "Offline" (any case) already at index 0 and adds nothing, so
            // that category keeps the entries from the first scan.
            if (SPSUtils.getInstance().musicList.size()>0){
                if (!SPSUtils.getInstance().musicList.get(0).getTitle().equalsIgnoreCase("Offline")){
                    List<MusicModelSPS.SPSMusicCategory.MusicListSPS> musicListsLocal=new ArrayList<>();
                    for (SPSOfflineMusicList musicList:getvideo_list){
                        MusicModelSPS.SPSMusicCategory.MusicListSPS musicList_MusicListSPS=new MusicModelSPS.SPSMusicCategory.MusicListSPS();
                        // The entry title holds the full file path, not the file name stored in
                        // the offline model.
                        musicList_MusicListSPS.setTitle(musicList.getFilepath());
                        musicList_MusicListSPS.setDuration(musicList.getDuration());
                        musicList_MusicListSPS.setAssetsSize(musicList.getAssets_size());
                        musicListsLocal.add(musicList_MusicListSPS);
                    }

                    MusicModelSPS.SPSMusicCategory musicCategory=new MusicModelSPS.SPSMusicCategory();
                    musicCategory.setTitle("Offline");
                    musicCategory.setNewmusic(musicListsLocal);
                    // Inserting at index 0 shifts every catalogue category one place right, so
                    // page 0 is always Offline here.
                    SPSUtils.getInstance().musicList.add(0,musicCategory);
                }
            }else {
                // With an empty catalogue the Offline category becomes the only tab, even when the
                // scan found no files.
                List<MusicModelSPS.SPSMusicCategory.MusicListSPS> musicListsLocal=new ArrayList<>();
                for (SPSOfflineMusicList musicList:getvideo_list){
                    MusicModelSPS.SPSMusicCategory.MusicListSPS musicList_MusicListSPS=new MusicModelSPS.SPSMusicCategory.MusicListSPS();
                    musicList_MusicListSPS.setTitle(musicList.getFilepath());
                    musicList_MusicListSPS.setDuration(musicList.getDuration());
                    musicList_MusicListSPS.setAssetsSize(musicList.getAssets_size());
                    musicListsLocal.add(musicList_MusicListSPS);
                }

                MusicModelSPS.SPSMusicCategory musicCategory=new MusicModelSPS.SPSMusicCategory();
                musicCategory.setTitle("Offline");
                musicCategory.setNewmusic(musicListsLocal);
                SPSUtils.getInstance().musicList.add(0,musicCategory);
            }
            // Runs on every delivery, replacing the adapter and the tab listener.
            setDataAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String stringForTime(int timeMs) {
        // Values of zero or less, or of a full day or more, show as "00:00".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // For example, 3723000 ms gives 3723 s, that is 1 h, 2 min and 3 s, which is formatted as
        // "1:02:03". With 185000 ms, hours is 0, so the shorter form "03:05" is used.
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // Formats in the default locale, so the digits follow the device's locale settings.
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * No cursor is kept after onLoadFinished copies the rows, so nothing has to be released on
     * reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
