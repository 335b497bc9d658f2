/*
 * Base for the plugin screens. onCreate removes the title bar, registers the screen with
 * ActivityManager and caches the orientation, and onDestroy unregisters it. It also resets
 * resources to a default configuration and, on touch, either hides the keyboard or, when
 * cancelable in landscape, closes the screen for touches right of 360dp.
 */
package com.quadelix.inner.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ralvilia.dynamicload.DLBasePluginActivity;
import com.quadelix.inner.maneger.ActivityManager;
import com.quadelix.inner.ui.uiUtils;

public abstract class BaseActivity extends DLBasePluginActivity implements View.OnClickListener {
    private boolean cancelable; // 是否能够触摸指定区域
    private boolean isLand; // 是否是横屏模式

    protected enum Conner {
        CONNER_NONE(0),
        CONNER_PHONE(1000),
        CONNER_USER(2000);

        private final int value;

        private Conner(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Applies a freshly defaulted Configuration to the resources on every call, so values such as
     * font scale come back at their defaults instead of the device settings.
     */
    @Override
    public Resources getResources() {
        Resources superRes = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        superRes.updateConfiguration(configuration, superRes.getDisplayMetrics());
        return superRes;
    }

    /**
     * A cached true returns at once; otherwise the default display's width and height are
     * compared, so 1920×1080 gives true and is cached, while a false result is worked out again on
     * the next call.
     */
    public boolean isLand() {
        if (isLand) { // 屏幕是否是横向的
            return true;
        }
        // 屏幕是否是横向的
        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Log.d("TAG", "width = " + width + ",height = " + height);

        if (width > height) {
            isLand = true;
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before subclasses call setContentView, which they do after super.onCreate.
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ActivityManager.addActivity(this);
        isLand = isLand();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    @Deprecated
    protected void setConner(Conner conner) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch only hides the keyboard and returns, so the close
        // check below runs only once nothing is focused.
        if (that.getCurrentFocus() != null) {
            // 隐藏键盘
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(that.getCurrentFocus().getWindowToken(), 0);
        }
        if (cancelable && isLand) {
            if (event.getRawX() > uiUtils.dp2px(360)) {
                this.finish();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
