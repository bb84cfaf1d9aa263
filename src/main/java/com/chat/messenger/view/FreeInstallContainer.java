/*
 * LinearLayout subclass with just the XML-inflation constructor, so layouts can declare it by
 * class name.
 */
package com.chat.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FreeInstallContainer extends LinearLayout {
    public FreeInstallContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
