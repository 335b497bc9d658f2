/*
 * Shows the floating-menu home screen as a plugin activity. onCreate picks a landscape or portrait
 * layout and fills in the account name, user ID and ICP text from ControlCenter. It then registers
 * this class as the click listener on the menu views and runs loadUserData before the first badge
 * pass. onClick tells taps apart by comparing the view id with ids resolved by name through
 * PluginResourceUtil, and opens bottom-anchored dialogs, the service page or a browser, or logs
 * out. Badge visibility comes from setRedPointState, which reads per-user preference values and
 * the FloatMessageManager count; onStop asks FloatWindowManager to refresh its own red point and
 * window.
 */
package com.quadelix.inner.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quadelix.ChannelSDK;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.callback.IRedPointUpdateCallback;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.FloatMessageManager;
import com.quadelix.inner.maneger.FloatWindowManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.LoginService;
import com.quadelix.inner.ui.dialog.FloatGZHDialog;
import com.quadelix.inner.ui.dialog.FloatMessageListDialog;
import com.quadelix.inner.ui.dialog.FloatUserDialog;
import com.quadelix.inner.ui.view.BadgeView;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;

/**
 * Acts as the click listener for the menu views and is passed to FloatMessageListDialog as its
 * IRedPointUpdateCallback, so the dialog can make this screen recompute its badges.
 */
public class FloatHomeActivity extends BaseActivity implements View.OnClickListener,IRedPointUpdateCallback {
    private LoginService loginService;
    private TextView gzhText;
    private TextView accountText;
    private TextView uidText;
    private TextView exitButton;
    /**
     * Set in loadUserData; setRedPointState and onClick append baseInfo.login.getU() to per-user
     * preference keys, so they need loadUserData to have run first.
     */
    private BaseInfo baseInfo;
    /**
     * In-memory copy of the stored BINGPHONE_COUNTER value for the current user; setRedPointState
     * reloads it and the account branch of onClick saves it incremented.
     */
    private int accountClickCount;
    /**
     * Built on the first gzh tap and reused for every later one.
     */
    private FloatGZHDialog gzhDialog;
    private BadgeView walletRedDot, gzhRedDot, accountRedDot,messageRedDot;
    private FloatUserDialog userDialog;
    private TextView buyCoinText;
    /**
     * Replaced by a new dialog on each showMessageDialog call.
     */
    private FloatMessageListDialog messageDialog;

    /**
     * Caches the base info and login service from ControlCenter and starts a message request with
     * the shared context; onCreate calls it before setRedPointState because the badge code
     * dereferences baseInfo.
     */
    private void loadUserData() {
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        loginService = ControlCenter.getInstance().getmLoginService();
        FloatMessageManager.getInstance().requestMessage(ControlCenter.getInstance().getmContext());
    }

    /**
     * Builds a new full-width dialog anchored to the bottom on every call, passing this activity
     * as the callback so the dialog can trigger updateRedPoint.
     */
    private void showMessageDialog() {
        messageDialog = new FloatMessageListDialog(getProxyActivity(),this);
        messageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        messageDialog.getWindow().setGravity(Gravity.BOTTOM);
        messageDialog.show();
    }

    /**
     * Reset to zero and tallied by setRedPointState, once for each badge condition that shows.
     */
    private int redPointCount = 0;//红点数量
    /**
     * Resolves each candidate id by resource name on every tap; the first matching branch wins,
     * and an unmatched id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_close")) {
            finish();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_gzh") ||
                v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_tv_gzh")) {
            if (gzhDialog == null) {
                gzhDialog = new FloatGZHDialog(getProxyActivity());
                gzhDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                gzhDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            gzhDialog.show();
            // Storing false under the per-user WX_GONGZHONGHAO key hides the gzh badge on the
            // setRedPointState call that follows.
            PluginCommonFunctionUtils.setSharePreferences(getProxyActivity(), "WX_GONGZHONGHAO" + baseInfo.login.getU(), false);
            setRedPointState();

        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_service")) {
            // Copies the login service URL into the init result first, so startSobotActivity
            // receives that same URL when it reads it back.
            ControlCenter.getInstance().getmInitResult().setServiceurl(loginService.getKefuUrl());
            ControlCenter.getInstance().getSdkProtocol().startSobotActivity(that, ControlCenter.getInstance().getmInitResult().getServiceurl());
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_wallet")) {
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_btn_exit")) {
            // Logs out through the channel SDK, then closes this screen.
            ChannelSDK.getInstance().wdLogout();
            finish();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_message")) {
            showMessageDialog();
            // Recomputes badges right after the dialog opens; the dialog can trigger a later pass
            // through updateRedPoint.
            setRedPointState();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_account")) {
            // Pre-increments and saves the per-user counter. For example, a stored 2 becomes 3 on
            // this tap, and the setRedPointState call below then hides the account badge.
            PluginCommonFunctionUtils.setSharePreferences(getProxyActivity(), "BINGPHONE_COUNTER" + baseInfo.login.getU(), ++accountClickCount);
            setRedPointState();
            if (userDialog == null) {
                userDialog = new FloatUserDialog(getProxyActivity());
                userDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                userDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            userDialog.show();
        }else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "tv_buy_youbi")) {
            LogUtil.d("充值游戏币点击");
            // When FloatMessageManager has no pay URL, the tap only writes the log line above.
            if (TextUtils.isEmpty(FloatMessageManager.getInstance().mBoxPayUrl)) {
                return;
            }

            // Hands the pay URL to the system through an ACTION_VIEW intent started from the proxy
            // activity.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(FloatMessageManager.getInstance().mBoxPayUrl);
            intent.setData(content_url);
            getProxyActivity().startActivity(intent);

            LogUtil.d("充值页面："+FloatMessageManager.getInstance().mBoxPayUrl);

        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getProxyActivity(), "tv_vip")) {
            // Shows a toast and does nothing else.
            Toast.makeText(getProxyActivity(), "功能开发中...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In landscape on API 29 and later, the window may extend past its normal limits and into
        // short-edge display cutouts; these attributes are set before the landscape layout is
        // inflated.
        if (isLand()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }

            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getProxyActivity(), "dialog_float_home_land"));
            // Cancelable is set only in the landscape branch.
            setCancelable(true);
            LogUtil.d("横屏");
        } else {
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getProxyActivity(), "dialog_float_home"));
            LogUtil.d("竖屏");
        }
        // Transparent window background, so only the layout's own drawables show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        accountText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "floatview_title_account"));
        accountText.setText("账号：" + ControlCenter.getInstance().getBaseInfo().loginResult.getNick_name());

        walletRedDot = (BadgeView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_icon_wallet_red"));
        gzhRedDot = (BadgeView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_icon_gongzhonghao_red"));
        accountRedDot = (BadgeView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_icon_account_red"));
        messageRedDot = (BadgeView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_icon_message_red"));
        exitButton = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_btn_exit"));
        gzhText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_tv_gzh"));
        buyCoinText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "tv_buy_youbi"));
        // The buy-coin view is wired only if the inflated layout contains it; the other views are
        // used without a null check.
        if (buyCoinText != null) {
            buyCoinText.setText(Html.fromHtml("<u>>>充值游币<< </u>"));
            buyCoinText.setOnClickListener(this);
        }

        uidText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "floatview_title_uid"));
        findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "float_close")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_gzh")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_service")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_message")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "rl_menu_account")).setOnClickListener(this);
        exitButton.setOnClickListener(this);
        gzhText.setOnClickListener(this);
        gzhText.setText(Html.fromHtml("<u>公告：关注公众号，无限活动，无限礼品</u>"));
        uidText.setText("用户ID：" + ControlCenter.getInstance().getBaseInfo().loginResult.getUid());
        //ICP内容
        TextView tvICP = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getProxyActivity(), "tv_icp"));
        // ORs in flag 8, Paint.UNDERLINE_TEXT_FLAG, to underline the ICP text.
        tvICP.setPaintFlags(tvICP.getPaintFlags() | 8);
        String  icpText=ControlCenter.getInstance().getmInitResult().getIcpText();
        String  icpUrl=ControlCenter.getInstance().getmInitResult().getIcpUrl();
        // With no ICP text the view is hidden, and no click listener is set.
        if(!TextUtils.isEmpty(icpText)){
            tvICP.setText("ICP备案号："+ControlCenter.getInstance().getmInitResult().getIcpText());
            tvICP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured icpUrl opens only if it begins with "http"; with an empty URL
                    // or any other scheme, a tap does nothing.
                    if(!TextUtils.isEmpty(icpUrl)&& icpUrl.startsWith("http")){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(icpUrl);
                        intent.setData(content_url);
                        getProxyActivity().startActivity(intent);
                    }
                }
            });
        }else {
            tvICP.setVisibility(View.GONE);
        }
        // Must come before setRedPointState, which reads baseInfo set here.
        loadUserData();
        setRedPointState();

        //直接弹出消息面板消息
        if(FloatMessageManager.getInstance().getNewMessageSize()>0){
            // If new messages already exist, the message list opens at once without a tap.
            showMessageDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving this screen makes the floating window recompute its red point and redraw.
        FloatWindowManager.getInstance().updateRedPoint();
        FloatWindowManager.getInstance().refreshFloatWindow();
    }




    /**
     * Recomputes every badge from per-user values keyed by baseInfo.login.getU(). The account
     * badge shows while BINGPHONE_COUNTER is below 3, the gzh badge shows while the
     * WX_GONGZHONGHAO flag is true, and the message badge shows the new-message count when it is
     * above zero. It needs the view lookups in onCreate and loadUserData to have run first.
     */
    public void setRedPointState() {
        redPointCount = 0;
        if (PluginCommonFunctionUtils.getIntKeyForValue(getProxyActivity(), "BINGPHONE_COUNTER" + baseInfo.login.getU()) >= 3) {
            accountRedDot.setVisibility(View.GONE);
        } else {
            accountRedDot.setVisibility(View.VISIBLE);
            redPointCount++;
        }

        // Reloads accountClickCount from storage so the next account tap increments the saved
        // value.
        accountClickCount = PluginCommonFunctionUtils.getIntKeyForValue(getProxyActivity(), "BINGPHONE_COUNTER" + baseInfo.login.getU());
        if (accountClickCount >= 3) {
            accountRedDot.setVisibility(View.GONE);
        } else {
            accountRedDot.setVisibility(View.VISIBLE);
            redPointCount++;
        }

        if (PluginCommonFunctionUtils.getStringKeyForBoolValue(getProxyActivity(), "WX_GONGZHONGHAO" + baseInfo.login.getU())) {
            gzhRedDot.setVisibility(View.VISIBLE);
            redPointCount++;
        } else {
            gzhRedDot.setVisibility(View.GONE);
        }

        if (FloatMessageManager.getInstance().getNewMessageSize() > 0) {
            redPointCount++;
            messageRedDot.setVisibility(View.VISIBLE);
            // The badge text is the same count tested above.
            messageRedDot.setBadgeText(FloatMessageManager.getInstance().getNewMessageSize());
        } else {
            messageRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for IRedPointUpdateCallback; it recomputes all badges.
     */
    @Override
    public void updateRedPoint() {
        setRedPointState();
    }

}
