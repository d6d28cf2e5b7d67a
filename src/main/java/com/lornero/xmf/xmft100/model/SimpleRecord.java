/*
 * Serializable holder for a title, content and time, all kept as strings that start empty. It has
 * plain getters and setters and no checks on what is stored.
 */
package com.lornero.xmf.xmft100.model;

import java.io.Serializable;

public final class SimpleRecord implements Serializable {
    private String title = "";
    private String content = "";
    private String time = "";

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }
}
