/*
 * Serializable bean holding a pay time, a cost kept as text and a numeric order type, read and
 * written only through its getters and setters.
 */
package com.google.zxing.activity;

import java.io.Serializable;

public class JumToPayResult  implements Serializable{
    private String pay_time;
    private String cost;
    private int order_type;
    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }
}
