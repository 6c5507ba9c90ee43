package com.weldemex.kuozhi.clean.utils;

import com.bumptech.glide.request.RequestOptions;
import com.weldemex.kuozhi.R;

/**
 * Shared Glide request options: avatars and VIP icons each use one drawable both while loading and
 * when loading fails.
 */
public class Constants {

    public static final RequestOptions IMAGE_AVATAR_OPTION = new RequestOptions()
            .placeholder(R.drawable.new_default_avatar)
            .error(R.drawable.new_default_avatar);

    public static final RequestOptions IMAGE_VIP_OPTION = new RequestOptions()
            .placeholder(R.drawable.icon_not_vip)
            .error(R.drawable.icon_not_vip);
}
