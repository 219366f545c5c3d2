/*
 * Request body listing storage keys to delete together with a type string.
 */
package com.gallaren.model.bean;

import java.util.ArrayList;

public class QiNiuImageDeleteRequestBean {
    public ArrayList<String> keys;
    public String type;
}
