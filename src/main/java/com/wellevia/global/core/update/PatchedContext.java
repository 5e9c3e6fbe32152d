/*
 * Wraps a context so that its resources look strings up in a StringStore of patched strings first,
 * while every other call reaches the wrapped context unchanged.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * A context whose resources answer strings from the patch store first (see
 * {@link PatchedResources}); everything else goes to the wrapped context.
 */
class PatchedContext extends ContextWrapper {
    private final StringStore store;
    /**
     * Built on the first getResources call and kept, so every caller of this context gets the same
     * PatchedResources over the base resources.
     */
    private Resources resources;

    private PatchedContext(Context base, StringStore store) {
        super(base);
        this.store = store;
    }

    static Context wrap(Context base, StringStore store) {
        return new PatchedContext(base, store);
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            resources = new PatchedResources(super.getResources(), store);
        }
        return resources;
    }
}
