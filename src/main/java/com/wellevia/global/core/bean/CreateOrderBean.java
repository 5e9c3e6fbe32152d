/*
 * Read-only Gson model of the create-order response. sandbox is an int, so a missing field parses
 * as 0, the same as a non-sandbox order. The id getters return null when their field is absent.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the create-order request: the SDK and gateway order ids, and whether the order is a
 * sandbox (test) order, 1 meaning sandbox.
 */
public class CreateOrderBean {
    @SerializedName("sdkOrderId")
    @Expose
    private String sdkOrderId;

    @SerializedName("gatewayOrderId")
    @Expose
    private String gatewayOrderId;

    @SerializedName("sandbox")
    @Expose
    private int sandbox;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public int getSandbox() {
        return sandbox;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }
}
