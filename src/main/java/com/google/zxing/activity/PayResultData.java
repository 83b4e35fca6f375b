/*
 * Serializable bean for a payment reply: order number, result code and message as text, amount,
 * merchant code, order type and pay time. Being Serializable, it can be put into an Intent or a
 * Bundle whole. Its result code is a String, so compare it with equals, not ==.
 */
package com.google.zxing.activity;

import java.io.Serializable;

public class PayResultData implements Serializable{
    private String order_no;
    private String result_code;
    private String result_msg;
    private float order_amt;
    private String mchnt_cd;
    private int order_type;
    private String pay_time;

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setOrder_no(String order_no){
    this.order_no=order_no;
    }

    public String getOrder_no(){
    return this.order_no;
    }

    public void setResult_msg(String result_msg){
    this.result_msg=result_msg;
    }

    public String getResult_msg(){
    return this.result_msg;
    }

    public void setResult_code(String result_code){
    this.result_code=result_code;
    }

    public String getResult_code(){
    return this.result_code;
    }

    public void setOrder_amt(float order_amt){
    this.order_amt=order_amt;
    }

    public float getOrder_amt(){
    return this.order_amt;
    }

    public void setMchnt_cd(String mchnt_cd){
    this.mchnt_cd=mchnt_cd;
    }

    public String getMchnt_cd(){
    return this.mchnt_cd;
    }

    public void setOrder_type(int order_type){
    this.order_type=order_type;
    }

    public int getOrder_type(){
    return this.order_type;
    }

}
