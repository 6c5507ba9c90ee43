/*
 * Lays a ClickableSpan over the range of each ImageSpan; a tap opens the image source with an
 * ACTION_VIEW intent. Images without a source are skipped. The text view gets LinkMovementMethod,
 * without which clickable spans receive no taps. The builder is changed in place and returned.
 */
package com.weldemex.kuozhi.v3.util.html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers for HTML text shown in a TextView.
 */
public class EduHtml {

    /**
     * Makes each image of the text open in a viewer when tapped.
     */
    public static SpannableStringBuilder addImageClickListener(SpannableStringBuilder text, TextView textView, Context context) {
        for (ImageSpan image : text.getSpans(0, text.length(), ImageSpan.class)) {
            String source = image.getSource();
            if (source == null) {
                continue;
            }
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each span keeps its own source from its loop pass, so each tap opens the
                    // image it covers.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(source)));
                }
            }, text.getSpanStart(image), text.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }
}
