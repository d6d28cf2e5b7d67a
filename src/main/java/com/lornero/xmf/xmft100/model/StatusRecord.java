/*
 * Keeps six string fields for one record: code and status start as "0", while name, description,
 * extra and note start empty. Each setter stores its value directly with no checks. getCode and
 * getNote each return the field of the same name.
 */
package com.lornero.xmf.xmft100.model;

public final class StatusRecord {
    private String code = "0";
    private String status = "0";
    private String name = "";
    private String description = "";
    private String extra = "";
    private String note = "";

    public final String getNote() {
        return note;
    }

    public final void setNote(String value) {
        this.note = value;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String value) {
        this.code = value;
    }

    public final String getStatus() {
        return name;
    }

    public final void setStatus(String value) {
        this.status = value;
    }

    public final String getName() {
        return description;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getDescription() {
        return extra;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final void setExtra(String value) {
        this.extra = value;
    }
}
