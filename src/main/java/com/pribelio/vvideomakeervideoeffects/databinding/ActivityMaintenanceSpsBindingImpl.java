/*
 * Concrete binding for activity_maintenance_sps. The constructor maps the inflated tree into a
 * six-slot array, hands the named views to the parent and links the included nadView binding as a
 * child. mDirtyFlags records pending work: invalidateAll and nadView change callbacks set bits and
 * request a rebind, and executeBindings clears the bits and runs the child's bindings. The layout
 * declares no variables, so a pass binds nothing beyond the child.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public class ActivityMaintenanceSpsBindingImpl extends ActivityMaintenanceSpsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slots are 0 for the root RelativeLayout, 1 for the inner LinearLayout, 2 for the
        // included binding and 3 to 5 for the views with ids below. The count 6 must match the
        // size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The view in slot 1 contains a single include of jjkk_native_ad_common, and its binding
        // is stored in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"jjkk_native_ad_common"},
            new int[] {2},
            new int[] {R.layout.jjkk_native_ad_common});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_view_discripton, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.btnContact, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityMaintenanceSpsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMaintenanceSpsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 5, 3, 4 and 2 feed btnContact, cardViewDiscripton, description and nadView, in the
        // parent constructor's parameter order. The 1 is the count of observed local fields.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Marks nadView as contained by this binding, so the child's rebind requests are routed
        // through this binding's pass.
        setContainedBinding(this.nadView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks the whole binding invalid. nadView is invalidated as well, so the
                // pass scheduled by requestRebind also rebinds the child.
                mDirtyFlags = 0x2L;
        }
        nadView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (nadView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        nadView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNadView((com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNadView(com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding NadView, int fieldId) {
        switch (fieldId) {
            // Field id 0 stands for a change to the observed object as a whole, and it sets bit
            // 0x1. For example, flags of 0x2 become 0x3. Returning true reports that a rebind is
            // needed.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the child runs, so a change raised during the child's
            // pass leaves a fresh bit set instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(nadView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nadView
        flag 1 (0x2L): null
    flag mapping end*/
}
