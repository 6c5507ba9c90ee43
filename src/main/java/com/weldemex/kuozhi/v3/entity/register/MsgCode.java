/*
 * Declares an empty class with no fields or methods; its instances carry no data.
 */
package com.weldemex.kuozhi.v3.entity.register;

public class MsgCode {
}
