package com.gallaren.common;

/**
 * Names of the fields of the mobile service's JSON answers: {"status":1,"Data":{...}}, where a
 * comment list's Data holds its entries under "Comments".
 */
public final class RequestField {

    public static final String STATUS = "status";
    public static final String DATA = "Data";
    public static final String COMMENTS = "Comments";

    private RequestField() {
    }
}
