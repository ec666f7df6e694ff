package com.example.lingo.user;

/**
 * Posted on EventBus whenever the user's info has been refreshed, logged in or out.
 */
public class LoginRefreshEvent {
}
