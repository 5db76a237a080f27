/*
 * Lists other apps in one or two grids filled from static lists held by HomeSPSActivity, with a
 * native ad loaded in the container above them. The second grid and its layout appear only when
 * the home screen's app list has more than six entries. Each grid cell shows the app's name and
 * logo, and tapping it opens that app's Play Store details page.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.vvideomakeervideoeffects.Model_sps.AppsSPSModel;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.util.List;

public class MoreAppActivitySPS extends AppCompatActivity {

    private Context context;
    private ImageView imageBack;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_more_app_sps);

        SPSMyPreferenceManager myPreferenceManager=new SPSMyPreferenceManager(MoreAppActivitySPS.this);
        AdsGlobalClassEveryTimeSPS adsGlobalClassEveryTimeSPS=new AdsGlobalClassEveryTimeSPS();
        adsGlobalClassEveryTimeSPS.showAndLoadGoogleNative(MoreAppActivitySPS.this, myPreferenceManager.nadId(),(FrameLayout) findViewById(R.id.container), true, 1,(ImageView) findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
            @Override
            public void setNativeSuccess() {

            }

            @Override
            public void setNativeFailed() {

            }
        });
        // Set before either grid adapter is created, because getView loads images through Glide
        // using this activity context.
        context = MoreAppActivitySPS.this;
        imageBack = findViewById(R.id.imageBack);
        layout = findViewById(R.id.layout);
        TextView textTitle = findViewById(R.id.textTitle);
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));


        imageBack.setOnClickListener(v -> onBackPressed());

        // With more than 6 apps in HomeSPSActivity.appArrayList, firstApps fills the first grid
        // and remainingApps fills the second with its layout shown. Otherwise only firstApps is
        // shown and the second section is hidden; e.g. 8 apps show both grids, while 6 show one.
        if (HomeSPSActivity.appArrayList.size() > 6) {
            layout.setVisibility(View.VISIBLE);
            getMoreappApi();
            getMoreappApi2();
        } else {
            layout.setVisibility(View.GONE);
            getMoreappApi();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void getMoreappApi() {
        GridView gridView = findViewById(R.id.gridview);
        // The adapter receives the application context for inflation, while item images are loaded
        // with the activity context held in the outer field.
        gridView.setAdapter(new CustomAdapterSPS(getApplicationContext(), HomeSPSActivity.firstApps));

    }

    public void getMoreappApi2() {
        GridView gridView = findViewById(R.id.gridview2);
        gridView.setAdapter(new CustomAdapterSPS(getApplicationContext(), HomeSPSActivity.remainingApps));

    }

    /**
     * The list is not passed to ArrayAdapter, so getCount is overridden to use appsModels.size(),
     * and getView reads items from appsModels directly.
     */
    class CustomAdapterSPS extends ArrayAdapter<AppsSPSModel> {
        Context mContext;
        List<AppsSPSModel> appsModels;


        CustomAdapterSPS(Context mContext2, List<AppsSPSModel> appsModels1) {
            super(mContext2, R.layout.sps_more_app_item);
            this.mContext = mContext2;
            this.appsModels = appsModels1;
        }

        @Override
        public int getCount() {
            return appsModels.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: child views are looked up once when a row is inflated and stored in
            // its tag, so recycled rows reuse them.
            ViewSPSHolder viewSPSHolder = null;
            if (convertView == null) {
                viewSPSHolder = new ViewSPSHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sps_more_app_item, parent, false);
                viewSPSHolder.txtName = convertView.findViewById(R.id.tv_name);
                viewSPSHolder.appicon = convertView.findViewById(R.id.iv_icon);
                viewSPSHolder.progress = convertView.findViewById(R.id.progress);
                convertView.setTag(viewSPSHolder);
            } else {
                viewSPSHolder = (ViewSPSHolder) convertView.getTag();
            }
            try {
                viewSPSHolder.txtName.setText(this.appsModels.get(position).getAppName());
                // The progress view gets the bundled progree_sps drawable and the icon is fetched
                // from the logo value with DiskCacheStrategy.DATA, which caches the source data on
                // disk. Any failure here is printed and the row is still returned.
                Glide.with(context).load(R.drawable.progree_sps).into(viewSPSHolder.progress);
                Glide.with(context).load(this.appsModels.get(position).getAppLogo()).diskCacheStrategy(DiskCacheStrategy.DATA).into(viewSPSHolder.appicon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The listener is replaced on each bind so a recycled row opens the app it now
                // shows. It opens the Play Store details page for that package with ACTION_VIEW,
                // and a failure to start it, such as ActivityNotFoundException, is printed instead
                // of thrown.
                convertView.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appsModels.get(position).getAppPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewSPSHolder {
            ImageView appicon;
            ImageView progress;
            TextView txtName;

        }
    }
}
