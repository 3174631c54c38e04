/*
 * Holds one followed goods entry as a serializable bean: an integer id and a goods code string.
 * Each has a plain getter and setter, and both start out null.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 关注的商品
 */

public class FocusGoods implements Serializable {

    private Integer focusGoodsId;
    private String goodsCode;

    public Integer getFocusGoodsId() {
        return focusGoodsId;
    }

    public void setFocusGoodsId(Integer focusGoodsId) {
        this.focusGoodsId = focusGoodsId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
}
