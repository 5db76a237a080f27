/*
 * Shows a two-page pager with a videos fragment on page 0 and an images fragment on page 1, topped
 * by two header tabs. Tapping a header and swiping both end in the same styling: the selected
 * label turns colorAccent, the other turns gray, and only the selected label's indicator is
 * visible. The pager constructor creates both fragments once and stores them in activity fields,
 * and getItem hands back those same instances.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pribelio.vvideomakeervideoeffects.Fragment_sps.ImagesFragmentSPS;
import com.pribelio.vvideomakeervideoeffects.Fragment_sps.SPSVideosFragment;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;

public class MyCreationActivitySPS extends AppCompatActivity {

    private LinearLayout layoutVideos, layoutImages;
    private TextView textVideos, textImages, textTitle;
    private View viewVideos, viewImages;
    private ImageView imageBack;
    private ViewPager viewPager;
    private SPSVideosFragment videosFragment;
    private ImagesFragmentSPS imagesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_my_creation_sps);

        textTitle=findViewById(R.id.textTitle);
        textTitle.getPaint().setShader( SPSUtils.getInstance().gradientText( textTitle) );

        layoutVideos = findViewById(R.id.layoutVideos);
        layoutImages = findViewById(R.id.layoutImages);
        imageBack = findViewById(R.id.imageBack);
        textVideos = findViewById(R.id.textVideos);
        textImages = findViewById(R.id.textImages);
        viewVideos = findViewById(R.id.viewVideos);
        viewImages = findViewById(R.id.viewImages);
        // Page 0 is the start page, so only the images indicator is hidden here; the videos
        // indicator keeps its layout visibility.
        viewImages.setVisibility(View.INVISIBLE);
        viewPager = findViewById(R.id.viewPager);

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPSUtils.getInstance().animationPopUp(v);
                onBackPressed();
            }
        });

        // The smooth scroll also triggers onPageSelected, which applies the same styling again, so
        // a tap and a swipe end in the same state.
        layoutVideos.setOnClickListener(view -> {
            viewPager.setCurrentItem(0, true);
            textVideos.setTextColor(getResources().getColor(R.color.colorAccent));
            textImages.setTextColor(getResources().getColor(R.color.gray));
            viewVideos.setVisibility(View.VISIBLE);
            viewImages.setVisibility(View.INVISIBLE);
        });

        layoutImages.setOnClickListener(view -> {
            viewPager.setCurrentItem(1, true);
            textImages.setTextColor(getResources().getColor(R.color.colorAccent));
            textVideos.setTextColor(getResources().getColor(R.color.gray));
            viewImages.setVisibility(View.VISIBLE);
            viewVideos.setVisibility(View.INVISIBLE);
        });

        viewPager.setCurrentItem(0);
        // The tab count of 2 matches the two cases in getItem; any higher count would make getItem
        // return null for positions from 2 up.
        SPSPager adapter = new SPSPager(getSupportFragmentManager(), 2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach only this listener, so the header styling is repeated here to keep
                // it in step with the page.
                if (position == 0) {
                    viewPager.setCurrentItem(0, true);
                    textVideos.setTextColor(getResources().getColor(R.color.colorAccent));
                    textImages.setTextColor(getResources().getColor(R.color.gray));
                    viewVideos.setVisibility(View.VISIBLE);
                    viewImages.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    viewPager.setCurrentItem(1, true);
                    textImages.setTextColor(getResources().getColor(R.color.colorAccent));
                    textVideos.setTextColor(getResources().getColor(R.color.gray));
                    viewImages.setVisibility(View.VISIBLE);
                    viewVideos.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the fragments held in the activity's fields rather than making new ones, so the
     * constructor must run before any getItem call.
     */
    public class SPSPager extends FragmentStatePagerAdapter {

        int tabCount;

        SPSPager(@NonNull FragmentManager fragmentManager, int tabCount) {
            super(fragmentManager);
            // Each new pager replaces both fields with fresh fragment instances.
            imagesFragment = new ImagesFragmentSPS();
            videosFragment = new SPSVideosFragment();
            this.tabCount = tabCount;
        }

        @Nullable
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return videosFragment;
                case 1:
                    return imagesFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
