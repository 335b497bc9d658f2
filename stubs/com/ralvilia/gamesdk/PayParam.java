// Stand-in for the game-facing SDK's bean (com.ralvilia.gamesdk): one purchase.
package com.ralvilia.gamesdk;

public class PayParam {
    private final String uid, userName, price, serverName, serverId, roleName, roleID, roleLevel, goodsName,
            goodsDesc, goodsID, cpOrder, extension, payUrl, sign;
    private String orderId;

    public PayParam(String uid, String userName, String price, String serverName, String serverId, String roleName,
                    String roleID, String roleLevel, String goodsName, String goodsDesc, String goodsID, String cpOrder,
                    String extension, String payUrl, String sign) {
        this.uid = uid;
        this.userName = userName;
        this.price = price;
        this.serverName = serverName;
        this.serverId = serverId;
        this.roleName = roleName;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsID = goodsID;
        this.cpOrder = cpOrder;
        this.extension = extension;
        this.payUrl = payUrl;
        this.sign = sign;
    }

    public String getUid() { return uid; }
    public String getUserName() { return userName; }
    public String getPrice() { return price; }
    public String getServerName() { return serverName; }
    public String getServerId() { return serverId; }
    public String getRoleName() { return roleName; }
    public String getRoleID() { return roleID; }
    public String getRoleLevel() { return roleLevel; }
    public String getGoodsName() { return goodsName; }
    public String getGoodsDesc() { return goodsDesc; }
    public String getGoodsID() { return goodsID; }
    public String getCpOrder() { return cpOrder; }
    public String getExtension() { return extension; }
    public String getPayUrl() { return payUrl; }
    public String getSign() { return sign; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    @Override
    public String toString() {
        return "PayParam{orderId=" + orderId + ", price=" + price + ", goodsName=" + goodsName + ", cpOrder=" + cpOrder + "}";
    }
}
