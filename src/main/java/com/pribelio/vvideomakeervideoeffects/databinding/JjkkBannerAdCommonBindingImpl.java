/*
 * Binds the banner-ad layout's views to typed fields and binds no data. The static table maps four
 * view ids to slots 1 to 4. The public constructor has mapBindings fill a five-slot array from the
 * inflated tree, and the private constructor casts those slots and hands them to the parent, with
 * the root in slot 0. The binding is then marked dirty so a rebind is scheduled, and
 * executeBindings only clears that flag because the layout declares no variables.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public class JjkkBannerAdCommonBindingImpl extends JjkkBannerAdCommonBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers in this table decide where mapBindings places each view, and they must
        // match the indices cast in the private constructor; for example custom_progress4 lands in
        // slot 3, which is cast to CircleProgressBarSPS.
        sViewsWithIds.put(R.id.Image_overlayadview, 1);
        sViewsWithIds.put(R.id.adViewLayout, 2);
        sViewsWithIds.put(R.id.custom_progress4, 3);
        sViewsWithIds.put(R.id.textAd, 4);
    }
    // views

    public JjkkBannerAdCommonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private JjkkBannerAdCommonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.adLAyout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set, which also replaces the all-ones value left by the field
                // initializer, so hasPendingBindings reports true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
