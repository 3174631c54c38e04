/*
 * Serializable bean for one delivery address: an id, a contact name and phone, four region levels
 * as separate text fields, a detail line and a default flag, each with a plain getter and setter.
 * PayOrderAddress extends it without adding fields, so any field added or renamed here also
 * changes the address carried by every PayOrder.
 */
package com.zalrerel.connector.pojo.vo;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

    private Integer addressId;
    private String contact;
    private String phone;
    /**
     * Province, city, county and street are plain strings; nothing in this class ties them to the
     * ids of the area table. All fields are boxed or text, so an unset value reads as null, not
     * zero.
     */
    private String province;
    private String city;
    private String county;
    private String street;
    /** detail address */
    private String address;
    /** 1 = default address, else 0 */
    private Integer isDefault;

    public Integer getAddressId() {
        return addressId;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }
}
