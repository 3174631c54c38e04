/*
 * Serializable bean pairing a brand id with its name; both are boxed or text, so an unset field
 * reads as null.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 品牌
 */
public class Brand implements Serializable {

    private Integer brandId;
    private String brandName;

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
