/* Stand-in for DivKit's DivViewWrapper: a plain FrameLayout, so that the API outline compiles. */
package com.yandex.div.core.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class DivViewWrapper extends FrameLayout {
    public DivViewWrapper(Context context) {
        super(context);
    }
}
