/*
 * Exposes a single string value through a read-only getter.
 */
package com.lornero.xmf.xmft100.model;

public final class ValueHolder {
    private String value;

    public final String getValue() {
        return value;
    }
}
