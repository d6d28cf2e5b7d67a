/*
 * Holds two strings, both null until set, read and written through plain getters and setters.
 */
package com.lornero.xmf.xmft100.model;

public final class StringPair {
    private String first;
    private String second;

    public final String getFirst() {
        return first;
    }

    public final void setFirst(String value) {
        this.first = value;
    }

    public final String getSecond() {
        return second;
    }

    public final void setSecond(String value) {
        this.second = value;
    }
}
