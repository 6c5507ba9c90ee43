/*
 * Fixed integer ids, one per data-binding variable name, with _all at 0; each name gets a distinct
 * value from 0 to 10.
 */
package com.brarolor.app;

public class BR {
  public static final int _all = 0;
  public static final int chatFragment = 4;
  public static final int checkUnique = 5;
  public static final int errorFragment = 7;
  public static final int errorModel = 3;
  public static final int handsupViewModel = 1;
  public static final int loadingFragment = 6;
  public static final int message = 8;
  public static final int pptviewmodel = 10;
  public static final int user = 9;
  public static final int viewmodel = 2;
}
