/*
 * Holds a status string, starting empty, and an integer progress starting at zero, both set
 * through setters.
 */
package com.lornero.xmf.xmft100.model;

public final class TaskProgress {
    private String status = "";
    private int progress = 0;

    public final String getStatus() {
        return status;
    }

    public final void setProgress(int value) {
        this.progress = value;
    }

    public final void setStatus(String value) {
        this.status = value;
    }
}
