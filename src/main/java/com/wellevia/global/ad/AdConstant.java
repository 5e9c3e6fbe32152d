/*
 * Holds ad helpers: a static running product that grows only by factors it is not already
 * divisible by, and addAdPrefix, which maps a platform type to a name prefix.
 */
package com.wellevia.global.ad;

import com.wellevia.global.base.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 广告相关
 */
public class AdConstant {

    private static int product = 1;

    /**
     * product starts at 1: inputs 4, 2 and 6 leave it at 4, 4 and 24, since 4 is already divisible
     * by 2; an input of 0 throws ArithmeticException in isDivisible, and large products wrap
     * around int.
     */
    public static void multiplyUnlessDivisible(int input) {
        if (isDivisible(input)) {
            return;
        }
        product *= input;
    }

    public static boolean isDivisible(int input) {
        return product % input == 0;
    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ADType {
    }

    /**
     * 广告名称添加三方平台前缀
     * <p>
     * <p>
     * fb_：Facebook
     * ge_：Google
     * af_：Appsflyer
     *
     * @param name 广告名字
     * @param type 平台
     */

    public static String addAdPrefix(String name, @AdConstant.ADType int type) {
        String value = null;
        // Types 2, 5 and 3 give fb_, af_ and ge_; any other type is logged and yields null.
        switch (type) {
            case 2:
                value = "fb_" + name;
                break;
            case 5:
                value = "af_" + name;
                break;
            case 3:
                value = "ge_" + name;
                break;
            default:
                LogUtils.e("AD type is error");
        }
        return value;
    }

}
