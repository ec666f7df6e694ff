/*
 * Event that MineListAdapter posts on EventBus when a settings switch changes, carrying which
 * switch changed and its new checked state.
 */
package com.example.lingo.mine;

public class SwitchEvent {
    public enum Type {
        CONVERSATION_MODE,
        FLOATING_ENABLED,
    }

    public Type type;

    private boolean isChecked;

    public SwitchEvent(boolean isChecked, Type type) {
        this.isChecked = isChecked;
        this.type = type;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
