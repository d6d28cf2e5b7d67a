/*
 * Holds a key, value and note, all starting empty. toString returns only the value, so wherever an
 * item is shown as text, just its value appears.
 */
package com.lornero.xmf.xmft100.model;

public final class TextItem {
    private String key = "";
    private String value = "";
    private String note = "";

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
