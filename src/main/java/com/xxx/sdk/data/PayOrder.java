/*
 * Mutable order description that travels as JSON. toJSON writes six keys and fromJSON reads the
 * same six back, so any new field must be added to both. Null extra and payNotifyUrl are written
 * as empty strings.
 */
package com.xxx.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's order. price is in fen; extra carries the coin count for a coin purchase from the
 * user centre.
 */
public class PayOrder {
    /**
     * Sent as a plain int; nothing here checks its range.
     */
    private int price;
    private String productID;
    private String productName;
    private String productDesc;
    private String extra;
    private String payNotifyUrl;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /** The keys that the pay activity's PayManager.parseExtraData reads back. */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productID", productID);
        json.put("productName", productName);
        json.put("productDesc", productDesc);
        json.put("price", price);
        // Putting a null value removes the key from a JSONObject, so these two keys use empty
        // strings to stay present.
        json.put("extra", extra == null ? "" : extra);
        json.put("payNotifyUrl", payNotifyUrl == null ? "" : payNotifyUrl);
        return json;
    }

    /** Fills the fields from toJSON's keys. */
    public void fromJSON(JSONObject json) {
        // The opt readers never throw: a missing price reads as 0 and a missing string as "". For
        // example, a null productID is left out by toJSON and comes back from fromJSON as "".
        price = json.optInt("price");
        productID = json.optString("productID");
        productName = json.optString("productName");
        productDesc = json.optString("productDesc");
        extra = json.optString("extra");
        payNotifyUrl = json.optString("payNotifyUrl");
    }
}
