/*
 * An empty class that declares no fields, so its instances hold nothing.
 */
package com.weldemex.kuozhi.v3.model.bal;

public class SearchFriendResult {
}
