/* Stand-in for DivKit's SafePopupWindow: a plain PopupWindow, so that the API outline compiles. */
package com.yandex.div.core.util;

import android.widget.PopupWindow;

public class SafePopupWindow extends PopupWindow {
}
