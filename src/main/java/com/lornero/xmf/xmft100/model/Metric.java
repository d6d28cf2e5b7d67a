/*
 * Serializable holder for a name, which starts as null, a count starting at zero, and a label and
 * description that start empty. All four are set and read through plain accessors with no checks.
 */
package com.lornero.xmf.xmft100.model;

import java.io.Serializable;

public final class Metric implements Serializable {
    private String name;
    private int count = 0;
    private String label = "";
    private String description = "";

    public final String getName() {
        return name;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final String getDescription() {
        return description;
    }
}
