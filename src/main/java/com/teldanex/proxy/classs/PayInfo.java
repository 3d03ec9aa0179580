/*
 * A plain holder for one purchase: every field keeps its Java default (null, 0 or 0f) until its
 * setter runs, and no setter checks or converts the value it is given.
 */
package com.teldanex.proxy.classs;

/**
 * One purchase as Unity describes it; Delegate.pay fills it and Bridge.pay reads it.
 */
public class PayInfo {
    private String cpOrder;
    private String productName;
    private String productDes;
    private String productID;
    private int count;
    /**
     * amount is a float, so a price such as 4.99 is held as the nearest float value, not exactly.
     */
    private float amount;
    private String extension;

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
