/*
 * Holds one package's id, name, description, and string-typed price and remaining count.
 */
package com.weldemex.kuozhi.clean.bean.buy;

public class PackageItem {
    public int id;
    public String name;
    public String price;
    public String description;
    public String remainNum;
}
