package com.tencent.rtmp.liteavsdk;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f1000e4;
    private string() {}
  }
  private R() {}
}
