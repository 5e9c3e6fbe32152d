/*
 * Holds a pay result code with its message; the private constructor leaves unknownResult as the
 * only way to build one, pairing the given code with the global_lib_gw_unknown string.
 */
package com.wellevia.global.core.moudle.pay;

import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.utils.LanguageUtil;

public class PayResult {
    public int code;
    public String message;

    private PayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static PayResult unknownResult(Context context, int code) {
        // The string is looked up through a context set to the locale from
        // LanguageUtil.getAppLocale, not through the context passed in.
        Context unknownContext = LanguageUtil.updateContextLocale(context, LanguageUtil.getAppLocale(context));
        return new PayResult(code, ResourceHelper.getStringByName(unknownContext, "global_lib_gw_unknown"));
    }
}
