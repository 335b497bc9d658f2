/*
 * Shows a full-screen dialog with a close button above a WebView. The WebView loads either the
 * user agreement URL or the privacy URL from ControlCenter's init result, chosen by the WEB_TYPE
 * passed in.
 */
package com.quadelix.inner.ui.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvilia.gamesdk.InitResult;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.PluginResourceUtil;

/**
 * The user agreement or the privacy policy, from the addresses init gave, full screen.
 */
public class WebDialog extends Dialog {
    private final ControlUI.WEB_TYPE type;

    public WebDialog(Context context, ControlUI.WEB_TYPE type) {
        super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        this.type = type;
    }

    public String getUrl() {
        InitResult initResult = ControlCenter.getInstance().getmInitResult();
        // USER_AGREEMENT takes the registration agreement URL. Every other type takes the privacy
        // URL.
        return type == ControlUI.WEB_TYPE.USER_AGREEMENT ? initResult.getReg_agree_url() : initResult.getPrivacy_url();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(getContext());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        WebView webView = new WebView(getContext());
        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // Stretches the window to fill the screen once the content is set, on top of what the
        // full-screen style gives.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A null URL leaves the WebView blank. The URL is read from the init result again for the
        // load itself.
        if (getUrl() != null) {
            webView.loadUrl(getUrl());
        }
    }
}
