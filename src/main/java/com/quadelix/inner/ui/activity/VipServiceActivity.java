/*
 * Shows a VIP contact dialog, choosing a landscape or portrait layout, and displays the VIP QQ
 * number from ControlCenter. Tapping the contact view opens a VIEW intent built from that number
 * and copies the number to the clipboard, and the close view finishes the dialog.
 */
package com.quadelix.inner.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginResourceUtil;

public class VipServiceActivity extends BaseActivity implements View.OnClickListener {

    private TextView qqText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLand()) {
            setContentView(PluginResourceUtil.getLayoutResIDByName(getProxyActivity(), "zw_dialog_vip_service_land"));
        } else {
            setContentView(PluginResourceUtil.getLayoutResIDByName(getProxyActivity(), "zw_dialog_vip_service"));
        }

        findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_close")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "tv_contact_qq")).setOnClickListener(this);
        qqText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), ""));
        // String concatenation turns the value into text, so a null mVipQQ shows as the word null.
        qqText.setText(ControlCenter.getInstance().mVipQQ+"");

    }

    /**
     * 复制QQ号
     */
    public void copy(String qqNum) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getProxyActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", qqNum);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    /**
     * 拉取qq
     */
    public void joinQQ(String qqNum) {

        try {
            String url = "" + qqNum;
            // If no app handles the URI, startActivity throws ActivityNotFoundException. The catch
            // shows a toast and the dialog stays open.
            getProxyActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // Reached only when the launch did not throw.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getProxyActivity(), "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
        // Runs after both outcomes, so the number is on the clipboard even when QQ could not be
        // opened.
        copy(qqNum);
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name on each click and compared with the clicked view's id.
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_close")) {
           finish();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "tv_contact_qq")) {
            joinQQ(ControlCenter.getInstance().mVipQQ);
        }
    }
}
