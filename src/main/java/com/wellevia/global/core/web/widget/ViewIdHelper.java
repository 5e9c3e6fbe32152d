/*
 * Gives a view the passed id by calling View.setId, nothing more.
 */
package com.wellevia.global.core.web.widget;

import android.view.View;

/**
 * Gives the views built in code fixed ids, so RelativeLayout rules can point at them.
 */
class ViewIdHelper {

    static void setId(View view, int id) {
        view.setId(id);
    }
}
