/*
 * Pairs a value with display text. The no-argument constructor delegates to the two-argument one
 * with "0" and an empty string, so an option left unset carries the value "0".
 */
package com.lornero.xmf.xmft100.model;

public final class Option {
    private String value;
    private String text;

    public Option() {
        this("0", "");
    }

    public Option(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        this.text = value;
    }
}
