/*
 * An empty class that only carries the BindingBuildInfo annotation.
 */
package com.brarolor.app;

import android.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
