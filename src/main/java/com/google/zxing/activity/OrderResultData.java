/*
 * Bean for an order record: order number, ins_cd, payment status, amount, buyer, order type, pay
 * time and merchant code. Its getter and setter names follow the underscored keys, so a
 * property-based JSON mapper such as fastjson, which the program uses elsewhere, can fill it from
 * keys like order_no without annotations.
 */
package com.google.zxing.activity;

public class OrderResultData {
    private String order_no;
    private String ins_cd;
    /**
     * Status as a plain int; no codes are defined or checked here.
     */
    private int pay_status;
    /**
     * A float amount, unlike the integer hundredths that ShowQrCodeActivity sends.
     */
    private float order_amt;
    private String buyer_id;
    private int order_type;
    /**
     * Kept as text, in whatever form it arrives.
     */
    private String pay_time;

    private String mchnt_cd;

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

    public void setIns_cd(String ins_cd){
    this.ins_cd=ins_cd;
    }

    public String getIns_cd(){
    return this.ins_cd;
    }

    public void setPay_status(int pay_status){
    this.pay_status=pay_status;
    }

    public int getPay_status(){
    return this.pay_status;
    }

    public void setOrder_amt(float order_amt){
    this.order_amt=order_amt;
    }

    public float getOrder_amt(){
    return this.order_amt;
    }

    public void setBuyer_id(String buyer_id){
    this.buyer_id=buyer_id;
    }

    public String getBuyer_id(){
    return this.buyer_id;
    }

    public void setOrder_type(int order_type){
    this.order_type=order_type;
    }

    public int getOrder_type(){
    return this.order_type;
    }

    public void setMchnt_cd(String mchnt_cd){
    this.mchnt_cd=mchnt_cd;
    }

    public String getMchnt_cd(){
    return this.mchnt_cd;
    }

}
