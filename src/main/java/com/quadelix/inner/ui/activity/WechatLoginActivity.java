/*
 * Offers two login routes in a transparent dialog. The account view opens AccountLoginActivity
 * through the plugin manager. The layout_phone view starts a WeChat authorization request if the
 * WeChat app is installed, and shows a toast otherwise. The dialog finishes after either route.
 */
package com.quadelix.inner.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralvilia.core.utils.CommonFunctionUtils;
import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLoginActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginResourceUtil.getLayoutResIDByName(that, "dialog_layout_login_wechat"));

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//把dialog背景设为透明
        findViewById(PluginResourceUtil.getIdResIDByName(that, "layout_account")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(that, "layout_phone")).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("login pager onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("login pager onDestroy");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "layout_account")) {
            DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, AccountLoginActivity.class);
            // The activity is started with the host context from ControlCenter rather than this
            // plugin activity, and this dialog then finishes so only the new page remains.
            DLPluginManager.getInstance(ControlCenter.getInstance().getmContext()).startPluginActivity(ControlCenter.getInstance().getmContext(), intent);
            finish();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "layout_phone")) {
            Activity context = ControlCenter.getInstance().getmContext();
            String wxAppId = CommonFunctionUtils.getWXAppId(context);
            // createWXAPI is called with signature checking on, and registerApp runs before any
            // request is sent.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
            iwxapi.registerApp(wxAppId);

            // The WeChat package name is checked first, so sendReq is called only when the app is
            // installed.
            if (PluginCommonFunctionUtils.isAppInstalled(context, "com.tencent.mm")) {
                SendAuth.Req req = new SendAuth.Req();
                //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                req.scope = "snsapi_userinfo";
                //用于保持请求和回调的状态，授权请求或原样带回
                req.state = "wechat_sdk_demo_test";
                //向微信发送请求
                iwxapi.sendReq(req);
            } else {
                Toast.makeText(that, "", Toast.LENGTH_SHORT).show();
            }
            // The dialog closes right after sending, so it takes no part in handling the
            // authorization reply.
            finish();
        }

    }
}
