/*
 * Holds one settings row, with its type constant, title text and switch state, plus the storage
 * keys that switch rows read and write.
 */
package com.example.lingo.mine;

public class MineListItem {
    public static final String CONVERSATION_MODE_KEY = "ConversationModeKey";
    public static final String FLOATING_ENABLED_KEY = "FloatingEnabledKey";

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SWITCH = 1;
    public static final int TYPE_BLANK = 2;

    public int type;
    public String text;
    public boolean switchState;

    public MineListItem(int type, String text, boolean switchState) {
        this.type = type;
        this.text = text;
        this.switchState = switchState;
    }

    /**
     * Rows built this way keep the default switchState of false.
     */
    public MineListItem(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
