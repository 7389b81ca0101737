/*
 * Holds one purchasable item as four strings, product id, price, a USD price and a currency code,
 * with no parsing or checks; toString prints every field.
 */
package com.lk.common.model;

public class PayItemInfo {

    private String productId;
    /**
     * Kept as text, so numeric use needs parsing by the reader.
     */
    private String price;
    private String priceUSD;
    private String price_currency_code;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPriceUSD() {
        return priceUSD;
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    /**
     * Each value is wrapped in quotes even when null, so an unset price prints as price='null'
     * rather than being skipped.
     */
    @Override
    public String toString() {
        return "PayItemInfo{" +
                "productId='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", priceUSD='" + priceUSD + '\'' +
                ", price_currency_code='" + price_currency_code + '\'' +
                '}';
    }
}
