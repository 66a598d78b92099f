package com.tellenix.business.topic;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows question texts (stem, analysis): texts with HTML markup are rendered, others shown as
 * they are; null shows nothing.
 */
public class TopicTextHelper {

    public static void showText(Context context, TextView textView, String text) {
        if (text == null) {
            textView.setText(null);
        } else if (text.contains("<") && text.contains(">")) {
            textView.setText(Html.fromHtml(text));
        } else {
            textView.setText(text);
        }
    }
}
