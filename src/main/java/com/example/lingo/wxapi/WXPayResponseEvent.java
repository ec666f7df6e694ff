/*
 * Carries a payment outcome: order id, reason text and success flag.
 */
package com.example.lingo.wxapi;

public class WXPayResponseEvent {
    public String orderId;
    public String reason;
    public Boolean result;
}
