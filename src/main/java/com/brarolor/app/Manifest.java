/*
 * Exposes the app's MIPUSH_RECEIVE permission name as a string constant.
 */
package com.brarolor.app;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String MIPUSH_RECEIVE="com.brarolor.app.permission.MIPUSH_RECEIVE";
  }
}
