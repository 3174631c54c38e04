/*
 * Serializable holder of the token and securityKey; once set on UserManager, its token is what
 * createUrlParam adds as "token", as AccountTest checks.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 设备信息: the token sent with every request
 */
public class Device implements Serializable {

    private String token;
    private String securityKey;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }
}
