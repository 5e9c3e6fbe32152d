/*
 * An immutable value object: the constructor sets all six final fields and the getters return them
 * unchanged. No argument is checked, so nulls pass through.
 */
package com.wellevia.global.core.bean;

/**
 * Arguments of one purchase handed to the pay channel once the server order exists. sandbox is
 * the server's flag, 1 meaning a test order.
 */
public class PayRequestBean {
    private final String uid;
    private final String productId;
    private final String gatewayOrderId;
    private final String gameRoleId;
    private final String gameServerId;
    /**
     * Kept as the raw int, so that isSandBox alone decides what counts as a test order.
     */
    private final int sandbox;

    public PayRequestBean(String uid, String productId, String gatewayOrderId, String gameRoleId,
                          String gameServerId, int sandbox) {
        this.uid = uid;
        this.productId = productId;
        this.gatewayOrderId = gatewayOrderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.sandbox = sandbox;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Only exactly 1 counts as sandbox; for example, sandbox 2 gives false, as do 0 and any other
     * value.
     */
    public boolean isSandBox() {
        return sandbox == 1;
    }
}
