/*
 * Builds the share text from the non-empty text, link and image link, one per line in that order.
 * It then opens the system chooser with a plain-text ACTION_SEND intent, using the title as both
 * the subject and the chooser title. Builder writes straight into a single ShareHelper, so each
 * build() call returns that same instance, and setters called later still change it.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a title, text, link and image link through the system's share chooser.
 */
public class ShareHelper {

    private Activity mActivity;
    private String mTitle;
    private String mText;
    private String mUrl;
    private String mImageUrl;

    public static Builder builder() {
        return new Builder();
    }

    public void share() {
        StringBuilder text = new StringBuilder();
        // For example, text "Hi", no link and image "x.png" give "Hi\nx.png"; a newline goes only
        // between parts that are present.
        for (String part : new String[]{mText, mUrl, mImageUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // init() must have been called first, because mActivity is used here without a null check.
        mActivity.startActivity(Intent.createChooser(intent, mTitle));
    }

    public static class Builder {
        private final ShareHelper mHelper = new ShareHelper();

        public Builder init(Activity activity) {
            mHelper.mActivity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            mHelper.mTitle = title;
            return this;
        }

        public Builder setText(String text) {
            mHelper.mText = text;
            return this;
        }

        public Builder setUrl(String url) {
            mHelper.mUrl = url;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            mHelper.mImageUrl = imageUrl;
            return this;
        }

        public ShareHelper build() {
            return mHelper;
        }
    }
}
