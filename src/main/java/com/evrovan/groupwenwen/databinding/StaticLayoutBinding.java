/*
 * Gives the three static search row bindings the tag check their bind methods use, plus no-op
 * versions of ViewDataBinding's binding steps. It passes 0 observed fields to the base class
 * because nothing is watched.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Base of the search row bindings whose layouts declare no variables: they only hand out their
 * views, so there is never anything to bind.
 */
abstract class StaticLayoutBinding extends ViewDataBinding {

    StaticLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    /**
     * Returns the root when it carries the tag of the named layout, else throws.
     */
    static View checkTag(View root, String layout) {
        // Comparing from the expected string avoids a NullPointerException on an untagged root,
        // which instead ends in the throw with "null" in the message.
        if (("layout/" + layout + "_0").equals(root.getTag())) {
            return root;
        }
        throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id and ignores the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
