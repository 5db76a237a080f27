/*
 * Concrete binding for activity_sps_start. mapBindings fills three slots (the root, the nadView
 * child binding and btnStart), and the child is linked so its work runs inside this binding's
 * passes. mDirtyFlags tracks pending work: invalidateAll sets 0x2, a change reported for nadView
 * adds 0x1, and executeBindings clears both before running the child. No variables are declared,
 * so only the child has anything to bind.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public class ActivitySpsStartBindingImpl extends ActivitySpsStartBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Here the include sits directly in the root, slot 0, and its binding lands in slot 1. In
        // the maintenance layout, by contrast, an inner LinearLayout wraps the include.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"jjkk_native_ad_common"},
            new int[] {1},
            new int[] {R.layout.jjkk_native_ad_common});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnStart, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySpsStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySpsStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] is btnStart and bindings[1] is the nadView binding, with one observed local
        // field.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.nadView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well keeps hasPendingBindings true until both this binding and
        // the child have executed.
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
        // The same lifecycle owner is forwarded so that the child observes with it too.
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
            case 0: {
                synchronized(this) {
                        // For example, flags of 0x2 after invalidateAll become 0x3. Returning true
                        // tells the base class that a rebind is needed.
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
        // Runs the child's pending bindings now, within this binding's pass.
        executeBindingsOn(nadView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nadView
        flag 1 (0x2L): null
    flag mapping end*/
}
