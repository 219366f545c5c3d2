package com.gallaren.models.bean;

/**
 * A contact of the phone or SIM address book: a name and a phone number.
 */
public class ContactInfo {

    private String name; // 姓名

    private String number; // 手机号

    public ContactInfo() {
    }

    public ContactInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
