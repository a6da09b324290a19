// Stand-in for the in-app billing helper's purchase record (see IabHelper).
package util;

public class Purchase {
    private final String itemType, sku, orderId, token;
    private final long purchaseTime;

    public Purchase(String itemType, String sku, String orderId, String token, long purchaseTime) {
        this.itemType = itemType;
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }

    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
    public String getOrderId() { return orderId; }
    public String getToken() { return token; }
    public long getPurchaseTime() { return purchaseTime; }
}
