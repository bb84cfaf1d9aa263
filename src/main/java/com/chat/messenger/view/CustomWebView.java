/*
 * WebView subclass that only passes through the constructor used for XML inflation and adds no
 * behaviour.
 */
package com.chat.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
