/*
 * Maps layout resources to the binding classes that data binding generates for them. A layout
 * resource id is first translated into a small local number through INTERNAL_LAYOUT_ID_LOOKUP;
 * that number picks a switch case which checks the root view's tag and builds the matching
 * binding. Tag strings are also mapped back to layout resource ids, and variable ids back to their
 * names. Unknown ids give null, or 0 from getLayoutId, while a known layout whose view has a
 * missing or mismatched tag throws. collectDependencies adds the base-adapters mapper as the one
 * other mapper this one depends on.
 */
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

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can
     * only mean that the layout is not one of these.
     */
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
     * Sized for the thirteen layouts put into it by the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

    /**
     * Nested holder class, so its table is built only when sKeys is first read, which here is in
     * convertBrIdToString.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        private InnerBrLookup() {
        }

        static {
            // Keys are the values of the BR constants, so id 1 gives back "data".
            sKeys = new SparseArray<>(2);
            sKeys.put(0, "_all");
            sKeys.put(1, "data");
        }
    }

    /**
     * Keys are the tag strings a bound root view carries, of the form "layout/<layout name>_0";
     * values are layout resource ids.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        private InnerLayoutIdLookup() {
        }

        static {
            sKeys = new HashMap<>(13);
            sKeys.put("layout/activity_maintenance_sps_0", R.layout.activity_maintenance_sps);
            sKeys.put("layout/activity_sps_splash_0", R.layout.activity_sps_splash);
            sKeys.put("layout/activity_sps_start_0", R.layout.activity_sps_start);
            sKeys.put("layout/activity_we_moved_sps_0", R.layout.activity_we_moved_sps);
            sKeys.put("layout/jjkk_banner_ad_common_0", R.layout.jjkk_banner_ad_common);
            sKeys.put("layout/jjkk_layout_dialog_0", R.layout.jjkk_layout_dialog);
            sKeys.put("layout/jjkk_native_ad_common_0", R.layout.jjkk_native_ad_common);
            sKeys.put("layout/layout_loading_dialog_sps_0", R.layout.layout_loading_dialog_sps);
            sKeys.put("layout/native_g_dialog_sps_0", R.layout.native_g_dialog_sps);
            sKeys.put("layout/native_single_start_sps_0", R.layout.native_single_start_sps);
            sKeys.put("layout/sps_activity_app_update_0", R.layout.sps_activity_app_update);
            sKeys.put("layout/sps_native_single_gad_unified_0", R.layout.sps_native_single_gad_unified);
            sKeys.put("layout/sps_native_single_gad_vd_0", R.layout.sps_native_single_gad_vd);
        }
    }

    static {
        // Each layout's local number is its LAYOUT_ constant, which is also its case label in
        // getDataBinder.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_maintenance_sps, LAYOUT_ACTIVITYMAINTENANCESPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sps_splash, LAYOUT_ACTIVITYSPSSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sps_start, LAYOUT_ACTIVITYSPSSTART);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_we_moved_sps, LAYOUT_ACTIVITYWEMOVEDSPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jjkk_banner_ad_common, LAYOUT_JJKKBANNERADCOMMON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jjkk_layout_dialog, LAYOUT_JJKKLAYOUTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jjkk_native_ad_common, LAYOUT_JJKKNATIVEADCOMMON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loading_dialog_sps, LAYOUT_LAYOUTLOADINGDIALOGSPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_g_dialog_sps, LAYOUT_NATIVEGDIALOGSPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_single_start_sps, LAYOUT_NATIVESINGLESTARTSPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sps_activity_app_update, LAYOUT_SPSACTIVITYAPPUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sps_native_single_gad_unified, LAYOUT_SPSNATIVESINGLEGADUNIFIED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sps_native_single_gad_vd, LAYOUT_SPSNATIVESINGLEGADVD);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // Example: R.layout.activity_sps_splash gives 2, so the tag must equal
        // "layout/activity_sps_splash_0"; a layout not in the table gives 0 and the method falls
        // through to null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // Checked before the switch, so a missing tag on any known layout throws
            // RuntimeException rather than the per-layout IllegalArgumentException.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYMAINTENANCESPS:
                    // Calling equals on the literal means a tag that is not this exact String, of
                    // any type, simply fails to match and reaches the throw below.
                    if ("layout/activity_maintenance_sps_0".equals(tag)) {
                        return new ActivityMaintenanceSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_maintenance_sps is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYSPSSPLASH:
                    if ("layout/activity_sps_splash_0".equals(tag)) {
                        return new ActivitySpsSplashBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sps_splash is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYSPSSTART:
                    if ("layout/activity_sps_start_0".equals(tag)) {
                        return new ActivitySpsStartBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sps_start is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYWEMOVEDSPS:
                    if ("layout/activity_we_moved_sps_0".equals(tag)) {
                        return new ActivityWeMovedSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_we_moved_sps is invalid. Received: " + tag);
                case LAYOUT_JJKKBANNERADCOMMON:
                    if ("layout/jjkk_banner_ad_common_0".equals(tag)) {
                        return new JjkkBannerAdCommonBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for jjkk_banner_ad_common is invalid. Received: " + tag);
                case LAYOUT_JJKKLAYOUTDIALOG:
                    if ("layout/jjkk_layout_dialog_0".equals(tag)) {
                        return new JjkkLayoutDialogBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for jjkk_layout_dialog is invalid. Received: " + tag);
                case LAYOUT_JJKKNATIVEADCOMMON:
                    if ("layout/jjkk_native_ad_common_0".equals(tag)) {
                        return new JjkkNativeAdCommonBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for jjkk_native_ad_common is invalid. Received: " + tag);
                case LAYOUT_LAYOUTLOADINGDIALOGSPS:
                    if ("layout/layout_loading_dialog_sps_0".equals(tag)) {
                        return new LayoutLoadingDialogSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_loading_dialog_sps is invalid. Received: " + tag);
                case LAYOUT_NATIVEGDIALOGSPS:
                    if ("layout/native_g_dialog_sps_0".equals(tag)) {
                        return new NativeGDialogSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for native_g_dialog_sps is invalid. Received: " + tag);
                case LAYOUT_NATIVESINGLESTARTSPS:
                    if ("layout/native_single_start_sps_0".equals(tag)) {
                        return new NativeSingleStartSpsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for native_single_start_sps is invalid. Received: " + tag);
                case LAYOUT_SPSACTIVITYAPPUPDATE:
                    if ("layout/sps_activity_app_update_0".equals(tag)) {
                        return new SpsActivityAppUpdateBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sps_activity_app_update is invalid. Received: " + tag);
                case LAYOUT_SPSNATIVESINGLEGADUNIFIED:
                    if ("layout/sps_native_single_gad_unified_0".equals(tag)) {
                        return new SpsNativeSingleGadUnifiedBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sps_native_single_gad_unified is invalid. Received: " + tag);
                case LAYOUT_SPSNATIVESINGLEGADVD:
                    if ("layout/sps_native_single_gad_vd_0".equals(tag)) {
                        return new SpsNativeSingleGadVdBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sps_native_single_gad_vd is invalid. Received: " + tag);
            }
        }
        // Null here means this mapper does not know the layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // No layout here has a multi-view case, so no binding is ever built: the result is null
        // for null or empty input, an unknown layout or a tagged first view.
        if (views != null && views.length != 0) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            if (localizedLayoutId <= 0) {
                return null;
            }
            if (views[0].getTag() != null) {
                return null;
            }
            // Reached only for a known layout whose first view has no tag.
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId;
        // A null tag is handled before the lookup; an unknown tag also yields 0, the same "none"
        // value the int lookup uses. Example: "layout/jjkk_layout_dialog_0" gives
        // R.layout.jjkk_layout_dialog.
        if (tag == null || (layoutId = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    @Override
    public String convertBrIdToString(int id) {
        // Ids other than 0 and 1 are not in the table and give null.
        return InnerBrLookup.sKeys.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // The base-adapters mapper is listed as the single dependency returned.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
