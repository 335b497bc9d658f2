package com.quadelix.inner.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadelix.inner.utils.PluginResourceUtil;

/**
 * A spinner with the account and what is being done, which the player cannot cancel.
 */
public class LoadingBase extends Dialog {
    /** The shortest time the dialog stays up, so that it does not only flash. */
    private static final long MIN_SHOW_MS = 1000;
    private final String account;
    private final String message;
    private long shownAt;

    public LoadingBase(Context context, String account, String message) {
        super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_simple_dialog"));
        this.account = account;
        this.message = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(getContext()));
        TextView accountView = new TextView(getContext());
        accountView.setText(account);
        layout.addView(accountView);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        layout.addView(messageView);
        setContentView(layout);
    }

    @Override
    public void show() {
        shownAt = SystemClock.uptimeMillis();
        super.show();
    }

    /**
     * Waits until the dialog has been up for the shortest time, then closes it. Runs on a worker
     * thread.
     */
    protected void showFixTime() {
        long left = MIN_SHOW_MS - (SystemClock.uptimeMillis() - shownAt);
        if (left > 0) {
            SystemClock.sleep(left);
        }
        dismiss();
    }
}
