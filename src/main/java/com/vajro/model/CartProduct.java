package com.vajro.model;

import org.json.JSONObject;

/**
 * A product line as the cart holds it. Written in Java so that Kotlin callers see the boxed
 * numbers as platform types, as they use them.
 */
public class CartProduct {
    public String name;
    public String productID;
    public String imageUrl;
    public String vendor;
    public String sku;
    public String barcode;
    public String handle;
    public String optionTitle;
    public String optionString;
    public JSONObject customAttributes;
    /**
     * Boxed, so every number may be null; CartRules reads a null availableQuantity as zero.
     */
    public Integer quantity;
    public Integer availableQuantity;
    public Float sellingPrice;
    public Float retailPrice;
}
