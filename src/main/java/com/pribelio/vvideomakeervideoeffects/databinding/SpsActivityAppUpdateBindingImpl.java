/*
 * Binds the app-update screen's layout to typed fields. The constructor collects views from the
 * inflated root into a five-slot array. It passes the button, the description text and the
 * included native-ad binding to the parent. It then marks everything dirty so a first pass is
 * scheduled. The included ad binding is registered as a contained binding, so invalidation,
 * pending checks, the lifecycle owner and execution are all forwarded to it. One dirty-flag word,
 * guarded by the instance lock, records pending work.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public class SpsActivityAppUpdateBindingImpl extends SpsActivityAppUpdateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the five binding slots. Slot 1, the LinearLayout, includes the
        // jjkk_native_ad_common layout, and that layout's binding is stored in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"jjkk_native_ad_common"},
            new int[] {2},
            new int[] {R.layout.jjkk_native_ad_common});
        // Maps view ids to slots: the description goes to slot 3 and the button to slot 4. Slots 0
        // and 1 are the root and the LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.updateDescription, 3);
        sViewsWithIds.put(R.id.btnUpdate, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SpsActivityAppUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a five-element array using the include and id
        // tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SpsActivityAppUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the included ad binding, whose local field id is 0 in
        // onFieldChange. The casts follow the parent constructor's parameter order, not slot
        // order.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // mapBindings found these views by their tags, so the tags are cleared once the views are
        // held in fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers the included binding as a child so that its views are bound along with this
        // one.
        setContainedBinding(this.nadView);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending nadView flag (0x1) with flag 0x2. The
                // child is invalidated directly on the next line instead.
                mDirtyFlags = 0x2L;
        }
        nadView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if either this binding's flags or the child binding's state say so.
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
        // Every id is reported as handled, and the value is ignored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner down so the child observes on the same lifecycle.
        nadView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is nadView; any other id is not observed and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeNadView((com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNadView(com.pribelio.vvideomakeervideoeffects.databinding.JjkkNativeAdCommonBinding NadView, int fieldId) {
        switch (fieldId) {
            // A change of field 0 on the child sets flag 0x1, and returning true asks
            // ViewDataBinding for a rebind.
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
            // Flags are cleared first; the only work left is running the child's pending bindings.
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
