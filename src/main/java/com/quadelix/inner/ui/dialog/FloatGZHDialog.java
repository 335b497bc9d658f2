/*
 * Shows a name and a QR code, with a button that copies the name. onCreate reuses the values
 * cached in ControlCenter, and calls getWxPublicInfo and caches its result only when either value
 * is empty. It then downloads the QR image on a worker thread and hands the bitmap back through
 * runOnUiThread.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.LoginService;
import com.quadelix.inner.ui.activity.FloatHomeActivity;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * 公众号
 */
public class FloatGZHDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private TextView gzhNameView;
    private TextView copyView;
    private boolean loaded;
    private ImageView qrCodeView;
    private String picUrl;
    private String gzhName;
    private LoginService loginService;

    public FloatGZHDialog(Activity activity) {
        super(activity, PluginResourceUtil.getStyleResIDByName(activity, "zw_dialogFullScreen"));
        this.activity = activity;
    }

    /**
     * decodeStream returns null for data it cannot decode, and that null is still passed on,
     * leaving the view without an image. An IOException is printed and no image is set.
     */
    private void loadQrCode(final URL url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = url.openStream();
                    Bitmap bmpUrl = BitmapFactory.decodeStream(in);
                    in.close();
                    showQrCode(bmpUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void showQrCode(final Bitmap bitmap) {
        // View changes must happen on the UI thread, so the worker thread posts this through the
        // Activity.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrCodeView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two ifs are independent and not chained with else. A click matches at most one,
        // because the ids differ.
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "gongzhonghao_click_copy")) {
            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = null;
            // With no name loaded, the "gzh" string resource is copied instead.
            if (TextUtils.isEmpty(gzhName)) {
                mClipData = ClipData.newPlainText("Label", activity.getString(PluginResourceUtil.getStringResIDByName(getContext(), "gzh")));
            } else {
                mClipData = ClipData.newPlainText("Label", gzhName);
            }
            // 将ClipData内容放到系统剪贴板里。
            manager.setPrimaryClip(mClipData);
            Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLand = isLand(activity);
        if (isLand) {
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_gongzhonghao_land"));
        } else {
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_gongzhonghao"));
        }
        LogUtil.d("mActivity instanceof FloatHomeActivity " + (activity instanceof FloatHomeActivity));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        copyView = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "gongzhonghao_click_copy"));
        gzhNameView = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "tv_gzh_name"));
        qrCodeView = (ImageView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "iv_qrcode"));
        copyView.setOnClickListener(this);
        try {
            // The fetch happens only when either cached value is empty. getString throws if a key
            // is missing; that exception, and a malformed URL, are caught below, and the layout's
            // default views stay in place.
            if (TextUtils.isEmpty(ControlCenter.getInstance().mGzhName) || TextUtils.isEmpty(ControlCenter.getInstance().mPicUrl)) {
                loginService = new LoginService();
                JSONObject jsonObject = loginService.getWxPublicInfo();
                if (jsonObject != null) {
                    ControlCenter.getInstance().mGzhName = jsonObject.getString("wx_public_name");
                    ControlCenter.getInstance().mPicUrl = jsonObject.getString("wx_public_url");
                }
            }
            gzhName = ControlCenter.getInstance().mGzhName;
            picUrl = ControlCenter.getInstance().mPicUrl;
            // Only non-empty values touch the views, so an empty picUrl skips the download.
            if (!TextUtils.isEmpty(gzhName)) gzhNameView.setText(gzhName);
            if (!TextUtils.isEmpty(picUrl)) loadQrCode(new URL(picUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
