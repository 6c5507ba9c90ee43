package com.weldemex.kuozhi.clean.bean;

/**
 * One of the user's orders.
 */
public class OrderListItem {
    public int id;
    public String title;
    public String amount;
    public String status;
}
