/*
 * Holds a key, value and label, all starting empty, plus a count kept as text starting at "0". The
 * count is never parsed here, so callers that need a number must convert it themselves.
 */
package com.lornero.xmf.xmft100.model;

public final class Tag {
    private String key = "";
    private String value = "";
    private String label = "";
    private String count = "0";

    public final String getKey() {
        return key;
    }

    public final void setKey(final String value) {
        this.key = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(final String value) {
        this.label = value;
    }

    public final String getCount() {
        return count;
    }

    public final void setCount(final String value) {
        this.count = value;
    }
}
