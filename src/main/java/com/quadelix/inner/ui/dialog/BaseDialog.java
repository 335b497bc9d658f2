package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;

/**
 * Base of the float menu's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Landscape when the screen is wider than high.
     */
    protected boolean isLand(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth() > display.getHeight();
    }
}
