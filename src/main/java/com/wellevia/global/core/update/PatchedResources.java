/*
 * Resources subclass that answers getString from the override store first, keyed by the current
 * locale tag and the resource's entry name, and otherwise falls back to the normal lookup.
 */
package com.wellevia.global.core.update;

import android.content.res.Resources;

class PatchedResources extends Resources{
    private final StringStore store;

    /**
     * Shares the original's assets, display metrics and configuration, so fallbacks resolve
     * against the same resources.
     */
    PatchedResources(Resources original, StringStore store) {
        super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
        this.store = store;
    }

    /**
     * A null result means there is no override: either the id has no entry name or the store has
     * no value.
     */
    private String lookupOverride(int resId){
        try {
            String key = getResourceEntryName(resId);
            return store.getString(LocaleHelper.currentLocale(), key);
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    public String getString(int id) throws NotFoundException {
        String str = lookupOverride(id);
        if(str != null){
            return str;
        }
        return super.getString(id);
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        String str = lookupOverride(id);
        if(str != null){
            return String.format(str, formatArgs);
        }
        return super.getString(id, formatArgs);
    }
}
