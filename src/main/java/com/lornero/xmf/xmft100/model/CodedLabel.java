/*
 * Pairs a code, defaulting to "0", with a text label and an integer count starting at zero. Each
 * is exposed through a getter and a setter, and no value is checked.
 */
package com.lornero.xmf.xmft100.model;

public final class CodedLabel {
    private String code = "0";
    private String label = "";
    private int count = 0;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setCode(String value) {
        this.code = value;
    }

    public final String getCode() {
        return code;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getLabel() {
        return label;
    }
}
