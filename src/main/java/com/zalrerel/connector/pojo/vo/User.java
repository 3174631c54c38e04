/*
 * Serializable bean of the logged-in user's id, nickname and mobile. AccountTest reads it through
 * UserManager.getUser() and expects mobile to follow a phone bind.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

    private Integer userId;
    private String nickName;
    private String mobile;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
