/*
 * Shows the exit dialog. onCreate calls initVariable, which sets the layout, wires the continue,
 * exit and copy clicks, binds the QR-code and name views and reads the UseLocalQRcode meta-data
 * value. Continue notifies the channel exit callback when one is set and closes the dialog, exit
 * ends the process, and copy puts text on the clipboard. loadQrCodeImage fetches a QR image off
 * the main thread and passes it back through showQrCode.
 */
package com.quadelix.inner.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.core.utils.SDKTools;
import com.quadelix.ChannelSDK;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.ActivityManager;
import com.quadelix.inner.maneger.UploadInfoManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ExitActivity extends BaseActivity implements View.OnClickListener {
    private TextView gzhNameText;
    private TextView copyGzhText;
    LinearLayout gzhNameLayout;

    private ImageView qrCodeImage;
    private String gzhImageUrl;
    private String useLocalQrCodeFlag;
    private String copyText;

    /**
     * Opens and decodes the URL on a new thread because network reads are not allowed on the main
     * thread. An IOException is only printed and the image stays as it was; data that cannot be
     * decoded yields null, which clears the image.
     */
    private void loadQrCodeImage(final URL imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = imageUrl.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    showQrCode(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showQrCode(final Bitmap bitmap) {
        // View updates must run on the main thread, so the bitmap is handed to ControlCenter's
        // main-thread runner.
        ControlCenter.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                qrCodeImage.setImageBitmap(bitmap);
            }
        });
    }

    protected void initVariable() {
        LogUtil.d("包名：" + that.getPackageName() + " 插件包名：" + getPackageName());
        setContentView(PluginResourceUtil.getLayoutResIDByName(that, "dialog_exit"));
        (findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_exit_continue"))).setOnClickListener(this);
        (findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_exit_exit"))).setOnClickListener(this);
        (findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_exit_copy_gzh"))).setOnClickListener(this);

        qrCodeImage = (ImageView) findViewById(PluginResourceUtil.getIdResIDByName(that, "iv_qrcode"));
        gzhNameText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(that, "tv_gzh_name"));
        copyGzhText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_exit_copy_gzh"));
        gzhNameLayout = (LinearLayout) findViewById(PluginResourceUtil.getIdResIDByName(that, "ll_gzh_name"));

        useLocalQrCodeFlag = SDKTools.getMetaData(ControlCenter.getInstance().getmContext(), "UseLocalQRcode");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "zw_exit_continue")) {
            // The callback is optional; without one, continue only closes the dialog.
            if (null != ChannelSDK.getInstance().mSHExitCallback) {
                ChannelSDK.getInstance().mSHExitCallback.onContinue();
            }

            finish();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "zw_exit_exit")) {
            // Order matters: UploadInfoManager is told first, then every tracked screen is
            // finished, and System.exit(0) ends the process, so no code after it runs.
            UploadInfoManager.getInstance().exit();
            ActivityManager.finishActivity();
            finish();
            System.exit(0);
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(this, "zw_exit_copy_gzh")) {
            ClipboardManager cm = (ClipboardManager) that.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clipData;
            // A null or empty copyText falls back to the plugin string resource named gzh.
            if (TextUtils.isEmpty(copyText)) {
                clipData = ClipData.newPlainText("Label", that.getString(
                        PluginResourceUtil.getStringResIDByName(getProxyActivity(), "gzh")));
            } else {
                clipData = ClipData.newPlainText("Label", copyText);
            }
            cm.setPrimaryClip(clipData);

            Toast.makeText(that, "复制成功", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }


}
