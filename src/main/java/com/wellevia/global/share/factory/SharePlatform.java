package com.wellevia.global.share.factory;

import android.content.Intent;

/**
 * Result hooks that ShareManager forwards to the share platform in progress.
 */
public interface SharePlatform {

    /**
     * 对非 SDK 分享，需在 startActivityForResult 结果中返回，
     * 所以添加此方法在具体的 activity 中实现
     *
     * @see Activity#startActivityForResult
     * @see Activity#onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 在具体的 activity 的 onNewIntent 中调用，默认不处理
     *
     * @see Activity#onNewIntent
     */
    default void onNewIntent(Intent intent) {
    }
}
