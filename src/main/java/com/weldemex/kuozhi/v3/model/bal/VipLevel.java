package com.weldemex.kuozhi.v3.model.bal;

/**
 * A VIP level of the school; icon is an image URL.
 */
public class VipLevel {
    public int id;
    public String name;
    public String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
