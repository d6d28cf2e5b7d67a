package com.lornero.xmf.xmft100.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Named group of coded labels; setItems stores the caller's list directly, and the group id defaults to
 * "0".
 */
public final class ItemGroup {
    private String groupId = "0";
    private String groupName = "";
    private List<CodedLabel> items = new ArrayList();

    public final String getGroupId() {
        return groupId;
    }

    public final void setItems(List<CodedLabel> value) {
        this.items = value;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final void setGroupId(String value) {
        this.groupId = value;
    }

    public final void setGroupName(String value) {
        this.groupName = value;
    }

    public final List<CodedLabel> getItems() {
        return items;
    }
}
