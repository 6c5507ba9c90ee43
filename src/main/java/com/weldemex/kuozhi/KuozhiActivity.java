/*
 * A launcher activity built on StartActivity. After the parent's onCreate it passes one string
 * resource to AppUtil.initConfig, and startAnim goes straight to startSplash.
 */
package com.weldemex.kuozhi;

import android.os.Bundle;

import com.weldemex.kuozhi.v3.ui.StartActivity;
import com.weldemex.kuozhi.v3.util.AppUtil;

public class KuozhiActivity extends StartActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] programs = new String[]{
        getResources().getString(com.brarolor.app.R.string.app_update_code),
    };
    AppUtil.initConfig(programs);
  }

  @Override
  protected void startAnim() {
    startSplash();
  }
}
