package com.weldemex.kuozhi.v3.listener;

import android.os.Bundle;

/**
 * Fills the arguments of a fragment that CoreEngine creates.
 */
public interface PluginFragmentCallback {
    void setArguments(Bundle bundle);
}
