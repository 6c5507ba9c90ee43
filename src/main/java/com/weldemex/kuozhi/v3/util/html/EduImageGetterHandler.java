/*
 * Html asks the ImageGetter for each image and needs an answer at once, so getDrawable returns a
 * placeholder UrlDrawable that Glide fills later. When the image arrives, its size is capped to
 * the text view's width. The same bounds go to both the image and the placeholder, and the text is
 * set again so the layout makes room.
 */
package com.weldemex.kuozhi.v3.util.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import utils.GlideApp;

/**
 * Loads the images of HTML text: each starts empty and is drawn once it has loaded, scaled to the
 * text's width at most.
 */
public class EduImageGetterHandler implements Html.ImageGetter {

    private final Context mContext;
    private final TextView mTextView;

    public EduImageGetterHandler(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable holder = new UrlDrawable();
        GlideApp.with(mContext).load(source).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                int max = mTextView.getWidth();
                // Wider images are scaled with their aspect ratio kept: 800x600 in a 400-wide view
                // becomes 400x300. A view not yet laid out (width 0) leaves the size unchanged.
                if (max > 0 && width > max) {
                    height = height * max / width;
                    width = max;
                }
                resource.setBounds(0, 0, width, height);
                holder.image = resource;
                // The placeholder's bounds, not the image's, set the space the span takes in the
                // text.
                holder.setBounds(0, 0, width, height);
                // laid out again with the image's size
                mTextView.setText(mTextView.getText());
            }
        });
        return holder;
    }

    private static class UrlDrawable extends ColorDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
