package com.ralreno.core.util.js.webchatpay;

public class WebchatPay{

    public interface WebchatPayListener {
    }
}
