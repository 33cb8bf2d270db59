package com.zenlanor.sdk.api;

/**
 * The game's order: its own order id, the server and role it is for, and two free fields.
 */
public class PayInfo {

    private String orderId;
    private int serverId;
    private String gameRole;
    private String ext1;
    private String ext2;

    /**
     * Fields are stored as given and nothing is checked, so any string may be null and serverId
     * may be 0.
     */
    public PayInfo(String orderId, int serverId, String gameRole, String ext1, String ext2) {
        this.orderId = orderId;
        this.serverId = serverId;
        this.gameRole = gameRole;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getGameRole() {
        return gameRole;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }
}
