/*
 * Holds one word's text with its start and end times.
 */
package com.example.lingo.main;

public class ChatItemWord {
    public String text;
    public double startTime;
    public double endTime;
}
