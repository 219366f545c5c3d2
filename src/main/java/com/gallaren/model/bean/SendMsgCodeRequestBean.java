/*
 * Request body for sending a verification code, holding a country code and a mobile number; both
 * are set only through the constructor.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

/**
 * 发送验证码请求
 */
public class SendMsgCodeRequestBean implements Serializable {
    public String countryCode;
    public String mobile;

    public SendMsgCodeRequestBean(String countryCode, String mobile) {
        this.countryCode = countryCode;
        this.mobile = mobile;
    }

}
