/*
 * Concrete binding for activity_we_moved_sps, arranged like the maintenance screen's binding. A
 * root RelativeLayout, an inner LinearLayout holding the jjkk_native_ad_common include, and three
 * views with ids are mapped into six slots. The include's binding is linked as a child, so
 * invalidation, pending checks, the lifecycle owner and execution all pass through to it.
 * mDirtyFlags holds two bits, 0x1 for a nadView change and 0x2 for a full rebind, and
 * executeBindings clears both.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public class ActivityWeMovedSpsBindingImpl extends ActivityWeMovedSpsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The six slots are 0 for the root, 1 for the inner LinearLayout, 2 for nadView, 3 for
        // cardViewDiscripton, 4 for description and 5 for btnCheck. This count must equal the size
        // given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Slot 1 contains the single include, and its binding is stored in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"jjkk_native_ad_common"},
            new int[] {2},
            new int[] {R.layout.jjkk_native_ad_common});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_view_discripton, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.btnCheck, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityWeMovedSpsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityWeMovedSpsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clears the tag that mapBindings used to find the inner LinearLayout, which has no id of
        // its own.
        this.mboundView1.setTag(null);
        setContainedBinding(this.nadView);
        setRootTag(root);
        // Runs last, after nadView is linked, so that the first pass also covers the child.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // A dirty child keeps this binding reported as pending even when its own flags are 0.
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
            // Field id 0 stands for a change to nadView as a whole and sets bit 0x1. Any other
            // field id leaves the flags unchanged and reports no change.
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
            mDirtyFlags = 0;
        }
        // The flags are reset before the child runs, so a change raised meanwhile leaves a fresh
        // bit for the next pass.
        executeBindingsOn(nadView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nadView
        flag 1 (0x2L): null
    flag mapping end*/
}
