package utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide's processor generate GlideApp in this package.
 */
@GlideModule
public final class KuozhiGlideModule extends AppGlideModule {
}
