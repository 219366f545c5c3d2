/*
 * Stand-in for the KF5 customer-service SDK's custom ticket fields (not served by any registry):
 * the fields, as JSON text, sent with each new ticket.
 */
package com.kf5sdk.c;

public class CustomFieldsConfig {

    private String customFields;

    public String getCustomFields() {
        return customFields;
    }
}
