/*
 * Base link of a chain of upload processors. Each subclass handles its own type code and otherwise
 * calls super.dispatch, which forwards to the next link. When no link accepts the type, the last
 * one logs the type as invalid.
 */
package com.wellevia.dfga.sdk.core.upload.processor;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.Logger;

/**
 * 包名: com.wellevia.dfga.sdk.core.upload.processor
 *
 * @desc UploadProcessor 处理日志的上传
 */
public abstract class UploadProcessor {

    private UploadProcessor next;

    UploadProcessor(UploadProcessor next) {
        this.next = next;
    }

    /**
     * Called by subclasses for types they do not handle; the chain is fixed at construction, since
     * next is set only in the constructor.
     */
    public void dispatch(Context context, String type) {
        if (next != null) {
            next.dispatch(context, type);
        } else {
            Logger.w("the type is %s which is invalid.", type);
        }
    }
}
