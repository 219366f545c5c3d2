/*
 * Wraps one OrderInfo under the name order, with a getter and a setter.
 */
package com.gallaren.model.response;

import com.gallaren.common.payment.OrderInfo;

public class OrderCheckoutResponse {
    OrderInfo order;

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }
}
