package com.pribelio.vvideomakeervideoeffects;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.databinding.ActivityMaintenanceSpsBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.ActivitySpsSplashBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.ActivitySpsStartBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.ActivityWeMovedSpsBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.JjkkBannerAdCommonBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.JjkkLayoutDialogBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.LayoutLoadingDialogSpsBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.NativeGDialogSpsBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.NativeSingleStartSpsBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.SpsActivityAppUpdateBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.SpsNativeSingleGadUnifiedBindingImpl;
import com.pribelio.vvideomakeervideoeffects.databinding.SpsNativeSingleGadVdBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resource ids to their generated binding classes. Each layout gets a
 * local number from 1 to 13 that drives the switch in getDataBinder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYMAINTENANCESPS = 1;
    private static final int LAYOUT_ACTIVITYSPSSPLASH = 2;
    private static final int LAYOUT_ACTIVITYSPSSTART = 3;
    private static final int LAYOUT_ACTIVITYWEMOVEDSPS = 4;
    private static final int LAYOUT_JJKKBANNERADCOMMON = 5;
    private static final int LAYOUT_JJKKLAYOUTDIALOG = 6;
    private static final int LAYOUT_JJKKNATIVEADCOMMON = 7;
    private static final int LAYOUT_LAYOUTLOADINGDIALOGSPS = 8;
    private static final int LAYOUT_NATIVEGDIALOGSPS = 9;
    private static final int LAYOUT_NATIVESINGLESTARTSPS = 10;
    private static final int LAYOUT_SPSACTIVITYAPPUPDATE = 11;
    private static final int LAYOUT_SPSNATIVESINGLEGADUNIFIED = 12;
    private static final int LAYOUT_SPSNATIVESINGLEGADVD = 13;
    /**
     * SparseIntArray.get returns 0 for a missing key, so local numbers start at 1 and 0 means the
     * layout is not handled here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

    /**
     * BR id to property name; the entries must stay equal to the constants in BR (0 is _all, 1 is
     * data).
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        private InnerBrLookup() {
        }

        static {
            SparseArray<String> sparseArray = new SparseArray<>(2);
            sKeys = sparseArray;
            sparseArray.put(0, "_all");
            sparseArray.put(1, "data");
        }
    }

    /**
     * Tag string to layout resource id, used by getLayoutId. The "_0" suffix is the tag the
     * binding expects on each layout's root view.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        private InnerLayoutIdLookup() {
        }

        static {
            HashMap<String, Integer> hashMap = new HashMap<>(13);
            sKeys = hashMap;
            hashMap.put("layout/activity_maintenance_sps_0", Integer.valueOf((int) R.layout.activity_maintenance_sps));
            hashMap.put("layout/activity_sps_splash_0", Integer.valueOf((int) R.layout.activity_sps_splash));
            hashMap.put("layout/activity_sps_start_0", Integer.valueOf((int) R.layout.activity_sps_start));
            hashMap.put("layout/activity_we_moved_sps_0", Integer.valueOf((int) R.layout.activity_we_moved_sps));
            hashMap.put("layout/jjkk_banner_ad_common_0", Integer.valueOf((int) R.layout.jjkk_banner_ad_common));
            hashMap.put("layout/jjkk_layout_dialog_0", Integer.valueOf((int) R.layout.jjkk_layout_dialog));
            hashMap.put("layout/jjkk_native_ad_common_0", Integer.valueOf((int) R.layout.jjkk_native_ad_common));
            hashMap.put("layout/layout_loading_dialog_sps_0", Integer.valueOf((int) R.layout.layout_loading_dialog_sps));
            hashMap.put("layout/native_g_dialog_sps_0", Integer.valueOf((int) R.layout.native_g_dialog_sps));
            hashMap.put("layout/native_single_start_sps_0", Integer.valueOf((int) R.layout.native_single_start_sps));
            hashMap.put("layout/sps_activity_app_update_0", Integer.valueOf((int) R.layout.sps_activity_app_update));
            hashMap.put("layout/sps_native_single_gad_unified_0", Integer.valueOf((int) R.layout.sps_native_single_gad_unified));
            hashMap.put("layout/sps_native_single_gad_vd_0", Integer.valueOf((int) R.layout.sps_native_single_gad_vd));
        }
    }

    static {
        // These numbers must match the case labels in getDataBinder and the LAYOUT_ constants; a
        // mismatch builds the wrong binding or throws.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_maintenance_sps, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sps_splash, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sps_start, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_we_moved_sps, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jjkk_banner_ad_common, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jjkk_layout_dialog, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jjkk_native_ad_common, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loading_dialog_sps, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_g_dialog_sps, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_single_start_sps, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sps_activity_app_update, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sps_native_single_gad_unified, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sps_native_single_gad_vd, 13);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // Layouts from other modules map to 0 and fall through to null, leaving them to the
        // mappers from collectDependencies.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root has no tag throws instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only its exact tag; any other tag throws IllegalArgumentException
            // naming the expected layout.
            switch (localizedLayoutId) {
                case 1:
                    if ("layout/activity_maintenance_sps_0".equals(tag)) {
                        return new ActivityMaintenanceSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_maintenance_sps is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_sps_splash_0".equals(tag)) {
                        return new ActivitySpsSplashBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sps_splash is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_sps_start_0".equals(tag)) {
                        return new ActivitySpsStartBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sps_start is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_we_moved_sps_0".equals(tag)) {
                        return new ActivityWeMovedSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_we_moved_sps is invalid. Received: " + tag);
                case 5:
                    if ("layout/jjkk_banner_ad_common_0".equals(tag)) {
                        return new JjkkBannerAdCommonBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for jjkk_banner_ad_common is invalid. Received: " + tag);
                case 6:
                    if ("layout/jjkk_layout_dialog_0".equals(tag)) {
                        return new JjkkLayoutDialogBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for jjkk_layout_dialog is invalid. Received: " + tag);
                case 7:
                    if ("layout/jjkk_native_ad_common_0".equals(tag)) {
                        return new JjkkNativeAdCommonBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for jjkk_native_ad_common is invalid. Received: " + tag);
                case 8:
                    if ("layout/layout_loading_dialog_sps_0".equals(tag)) {
                        return new LayoutLoadingDialogSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_loading_dialog_sps is invalid. Received: " + tag);
                case 9:
                    if ("layout/native_g_dialog_sps_0".equals(tag)) {
                        return new NativeGDialogSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for native_g_dialog_sps is invalid. Received: " + tag);
                case 10:
                    if ("layout/native_single_start_sps_0".equals(tag)) {
                        return new NativeSingleStartSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for native_single_start_sps is invalid. Received: " + tag);
                case 11:
                    if ("layout/sps_activity_app_update_0".equals(tag)) {
                        return new SpsActivityAppUpdateBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sps_activity_app_update is invalid. Received: " + tag);
                case 12:
                    if ("layout/sps_native_single_gad_unified_0".equals(tag)) {
                        return new SpsNativeSingleGadUnifiedBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sps_native_single_gad_unified is invalid. Received: " + tag);
                case 13:
                    if ("layout/sps_native_single_gad_vd_0".equals(tag)) {
                        return new SpsNativeSingleGadVdBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sps_native_single_gad_vd is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Null or empty arrays return null. No layout here has a multi-root case, so a known
        // layout returns null when the first view is tagged and throws when it is not.
        if (views != null && views.length != 0) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            if (localizedLayoutId <= 0) {
                return null;
            }
            if (views[0].getTag() != null) {
                return null;
            }
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId;
        // A null or unknown tag returns 0, the same not-found value the sparse array uses.
        if (tag == null || (layoutId = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    @Override
    public String convertBrIdToString(int id) {
        // Ids other than 0 and 1 return null, since SparseArray.get defaults to null.
        return InnerBrLookup.sKeys.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // Adds the base adapters mapper so layouts and ids outside this module can still be
        // resolved.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
