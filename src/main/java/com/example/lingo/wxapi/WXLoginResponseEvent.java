/*
 * Carries the token-exchange fields parsed from the JSON reply to EventBus subscribers.
 */
package com.example.lingo.wxapi;

public class WXLoginResponseEvent {
    public String accessToken;
    public Integer expires_in;
    public String openId;
    public String refreshToken;
    public String scope;
}
