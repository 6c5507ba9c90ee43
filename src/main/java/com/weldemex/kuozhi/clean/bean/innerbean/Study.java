/*
 * An empty type with no fields or methods of its own.
 */
package com.weldemex.kuozhi.clean.bean.innerbean;

public class Study {
}
