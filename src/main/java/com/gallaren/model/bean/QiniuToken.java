/*
 * Holds one upload token string, exposed through a getter only.
 */
package com.gallaren.model.bean;

public class QiniuToken {
    String uptoken;

    public String getUptoken() {
        return uptoken;
    }
}
