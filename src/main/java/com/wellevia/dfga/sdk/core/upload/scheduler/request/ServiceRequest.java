/*
 * The type is fixed at construction, while the optional tag can be set later. setTag returns the
 * same request, so it can be chained right after new.
 */
package com.wellevia.dfga.sdk.core.upload.scheduler.request;

import com.wellevia.dfga.sdk.service.ServiceType;

/**
 * One due run of an upload stream, handed from the scheduler to the UploadDispatcher.
 */
public class ServiceRequest {
    private final ServiceType type;
    private Object tag;

    public ServiceRequest(ServiceType type) {
        this.type = type;
    }

    public ServiceType getType() {
        return type;
    }

    public Object getTag() {
        return tag;
    }

    public ServiceRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        return "ServiceRequest{type=" + type + ", tag=" + tag + "}";
    }
}
