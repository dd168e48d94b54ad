// Stand-in for the Xiaomi game-center SDK's com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

/**
 * A purchase of a count of a product code registered with Xiaomi, for the app's own order id.
 */
public class MiBuyInfoOffline {
    private String cpOrderId;
    private String productCode;
    private int count;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
