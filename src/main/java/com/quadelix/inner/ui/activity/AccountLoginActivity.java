/*
 * Runs the account-and-password login screen. onCreate binds the layout views found by resource
 * name, pre-fills the last saved login from ControlCenter's BaseInfo, and sends every click
 * through one onClick. Submitting requires the agreement box; attemptLogin then checks lengths,
 * shows a progress dialog and hands the credentials to ControlUI. A drop-down under the account
 * field lists saved logins, last entry first: tapping a row fills both fields, and its delete icon
 * removes that entry after a confirmation. The popup, its adapter and the row-building method
 * share activity fields, and onStop closes the popup.
 */
package com.quadelix.inner.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.LoginInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.web.WebDialog;
import com.quadelix.inner.utils.AccountVerifyManager;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.quadelix.inner.utils.UiUtil;

import java.util.ArrayList;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private Button submitButton;
    /**
     * Created on the first toggle and set back to null by dismissLoginHistory, so a later toggle
     * rebuilds it at the account field's current width.
     */
    private PopupWindow loginHistoryPopup;
    private LinearLayout toolbarLayout;
    private LoginHistoryAdapter historyAdapter;
    private ListView historyListView;
    private BaseInfo baseInfo;
    /**
     * Scratch references set by createHistoryItemLayout for the row it has just built; getView
     * copies them into that row's ViewHolder at once, because building the next row overwrites
     * them.
     */
    private TextView accountTextView;
    private LinearLayout deleteLayout;
    private ImageView moreAccountImage;
    private ImageView pwdClearImage;
    private ImageView accountClearImage;
    private CheckBox agreementCheckBox;
    private ImageView logoImage;
    /**
     * Counts taps on the logo; goes back to 0 each time it reaches 12.
     */
    private int logoClickCount;
    /**
     * Records whether this class last showed or hid the popup; toggleLoginHistory re-syncs it from
     * the popup before acting.
     */
    private boolean loginHistoryShowing = false;
    private boolean startMainLogin = true;

    /**
     * Shows or hides the saved-login drop-down beneath the account field, and does nothing when no
     * logins are saved. While no popup exists it builds the list view, the popup and, if needed,
     * the adapter; after that it only flips the existing popup.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void toggleLoginHistory() {
        if (baseInfo.loginList == null || baseInfo.loginList.size() < 1) {
            return;
        }

        if (loginHistoryPopup == null) {
            if (historyAdapter == null) {
                historyAdapter = new LoginHistoryAdapter();
            }
            historyListView = new ListView(that);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xfaffffff);
            // The eight values are x/y radii for top-left, top-right, bottom-right and
            // bottom-left, so the top edge that meets the input stays square and only the bottom
            // corners round at 15px.
            shape.setCornerRadii(new float[] {
                0, 0, 0, 0, 15, 15, 15, 15
            });
            shape.setStroke(1, 0xffd2d2d2);
            historyListView.setBackground(shape);
            historyListView.setDivider(new ColorDrawable(0xffc0c3c4));
            historyListView.setDividerHeight(1);
            // Width matches the account field, which has been measured by the time a click reaches
            // here; height wraps the rows.
            loginHistoryPopup = new PopupWindow(historyListView, accountInput.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            historyListView.setAdapter(historyAdapter);
            // The empty ColorDrawable background lets setOutsideTouchable take effect, so a touch
            // outside closes the popup.
            loginHistoryPopup.setBackgroundDrawable(new ColorDrawable());
            loginHistoryPopup.setOutsideTouchable(true);
            // No horizontal offset and 1px down places the list just under the account field's
            // bottom edge.
            loginHistoryPopup.showAsDropDown(accountInput, 0, 1);
            loginHistoryShowing = true;
        } else {
            // A touch outside closes the popup without telling this flag.
            loginHistoryShowing = loginHistoryPopup.isShowing();
            if (loginHistoryShowing) {
                loginHistoryPopup.dismiss();
                loginHistoryShowing = false;
            } else if (!loginHistoryShowing) {
                loginHistoryPopup.showAsDropDown(accountInput, 0, 1);
                loginHistoryShowing = true;
            }
        }
    }

    /**
     * Acts only while the popup is marked showing: it hides the popup and drops it, so the next
     * toggle builds a new one while keeping the existing adapter.
     */
    private void dismissLoginHistory() {
        if (loginHistoryShowing && loginHistoryPopup != null) {
            loginHistoryPopup.dismiss();
            loginHistoryPopup = null;
            loginHistoryShowing = false;
        }
    }

    /**
     * Builds one history row of spacer, account text and delete icon weighted 1, 8 and 2, so of 11
     * parts the text gets 8/11 of the width and the delete column 2/11; the delete column is 0.85
     * × the account field's height. As a side effect it stores the text view and delete column in
     * accountTextView and deleteLayout.
     */
    private LinearLayout createHistoryItemLayout(Context context) {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        accountTextView = new TextView(context);
        accountTextView.setTextColor(0xc0000000);
        textColumn.addView(accountTextView);

        // With weight 2, createImageLayout gives the icon 2 of 4 weight units, half the column
        // height, centred.
        deleteLayout = createImageLayout("game_close_little", 2, context);

        linearLayout.addView(new View(context), getLayoutParamH(1));
        linearLayout.addView(textColumn, getLayoutParamH(8));
        linearLayout.addView(deleteLayout,
                new LinearLayout.LayoutParams(0, (int) (accountInput.getHeight() * 0.85), 2));

        return linearLayout;
    }

    /**
     * Serves baseInfo.loginList to the popup and reads the list live, so notifyDataSetChanged
     * after a delete is enough to refresh the rows.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return baseInfo.loginList == null ? 0 : baseInfo.loginList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // createHistoryItemLayout fills accountTextView and deleteLayout; they must go
                // into the holder before another row is built.
                view = createHistoryItemLayout(that);

                holder.del_iv = deleteLayout;
                holder.account_tv = accountTextView;
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            if (holder != null) {

                // Rows come out in reverse list order: with 3 entries size is 2, so position 0
                // reads index 2 and position 2 reads index 0.
                int size = baseInfo.loginList.size() - 1;

                if (baseInfo.loginList.get(size - position) == null) {
                    return null;
                }

                // Captured as finals so each row's listeners keep the credentials of the entry
                // they were bound with, also when a recycled view is bound again.
                final String account = baseInfo.loginList.get(size - position).getU();
                final String password = baseInfo.loginList.get(size - position).getP();

                view.setId(position);
                // Gives the row, its text and its delete column the position as their view id.
                holder.setItemPosition(position);

                holder.account_tv.setText(account);
                holder.account_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        accountInput.setText(account);
                        passwordInput.setText(password);
                        dismissLoginHistory();
                    }
                });

                holder.del_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(that).setMessage(
                                "您确定要删除： " + account + "的账号信息吗？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes the entry by account from the shared list; when
                                        // none remain the popup closes and is discarded, otherwise
                                        // the adapter re-reads the rows.
                                        PluginCommonFunctionUtils.delete_loginList(that,
                                                baseInfo.loginList, account);
                                        if (baseInfo.loginList.isEmpty()) {
                                            dismissLoginHistory();
                                        } else {
                                            historyAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create().show();
                    }
                });
            }
            return view;
        }

        class ViewHolder {
            public TextView account_tv;
            public LinearLayout del_iv;

            void setItemPosition(int position) {
                del_iv.setId(position);
                account_tv.setId(position);
            }
        }

    }

    /**
     * Both fields are trimmed before validation, so surrounding spaces neither count toward the
     * minimum length nor reach the login call.
     */
    private void attemptLogin() {
        String u = accountInput.getText().toString().trim();
        String p = passwordInput.getText().toString().trim();
        if (checkLoginInputText(u, p)) {
            UiUtil.showProgressDialog(that);
            ControlUI.getInstance().doLoadingLogin(u, p);
        }
    }

    /**
     * Accepts an account and a password of at least 4 characters each, checking the account first;
     * for example "abc" fails with the account toast and the password is not looked at. A toast is
     * shown before each false result.
     */
    public boolean checkLoginInputText(String u, String p) {
        if (u == null || u.length() < 4) {
            Toast.makeText(that, "账号应为4–20个数字，字母或下划线", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (p == null || p.length() < 4) {
            Toast.makeText(that, "密码应至少为4个字符，区分大小写", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Wraps a drawable looked up by name in a centred vertical column whose weight sum is 2 +
     * weight, leaving space around the image; weight 2 gives the image half the height.
     */
    protected LinearLayout createImageLayout(String name, float weight, Context ctx) {
        LinearLayout imageColumn = new LinearLayout(ctx);
        imageColumn.setOrientation(LinearLayout.VERTICAL);
        imageColumn.setGravity(Gravity.CENTER);
        imageColumn.setWeightSum(2 + weight);

        ImageView ivclose = new ImageView(ctx);
        ivclose.setImageResource(PluginResourceUtil.getDrawableResIDByName(ctx, name));
        ivclose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageColumn.addView(ivclose, getLayoutParamV(weight));
        return imageColumn;
    }

    protected LinearLayout.LayoutParams getLayoutParamH(float weight) {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
    }

    protected LinearLayout.LayoutParams getLayoutParamV(float weight) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
    }

    /**
     * Base handling finishes this screen, then ControlUI is asked to show the login UI again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ControlUI.getInstance().startUI(getProxyActivity(), ControlUI.LOGIN_TYPE.LOGIN);
    }

    /**
     * Each branch compares the clicked id with an id resolved by resource name. The branches are
     * separate if statements, and only submit returns early, when the agreement box is unticked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "float_close")) {
            finish();
            ControlUI.getInstance().startUI(getProxyActivity(), ControlUI.LOGIN_TYPE.LOGIN);
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "dialog_layout_forget_pass_txt")) {
            // Stores the freshly requested service URL in the init result before opening it, so
            // the page opens with that value.
            ControlCenter.getInstance().getmInitResult().setServiceurl(ControlCenter.getInstance().requestKefuUrl());
            ControlCenter.getInstance().getSdkProtocol().startSobotActivity(that, ControlCenter.getInstance().getmInitResult().getServiceurl());

        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "submit")) {
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(that, "请勾选同意用户协议及隐私协议，即可进入游戏"
                        , Toast.LENGTH_SHORT).show();
                return;
            }

            LogUtil.d("isStartMainLogin = " + startMainLogin);
            attemptLogin();
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "login_textview_phone")) {
            // Leaves this screen and starts the phone-login screen through the plugin manager with
            // ControlCenter's context, while the registration branch below uses the proxy
            // activity.
            finish();
            DLIntent intent = new DLIntent(
                    ControlCenter.mPluginPackageName,
                    PhoneLoginActivity.class);
            DLPluginManager.getInstance(ControlCenter.getInstance().getmContext())
                    .startPluginActivity(ControlCenter.getInstance().getmContext(), intent);
            startMainLogin = false;
            LogUtil.d("isStartMainLogin = " + startMainLogin);
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "login_textview_reg")) {
            finish();
            DLIntent intent = new DLIntent(
                    ControlCenter.mPluginPackageName,
                    RegActivity.class);
            DLPluginManager.getInstance(getProxyActivity()).startPluginActivity(getProxyActivity(), intent);
            startMainLogin = false;
            LogUtil.d("isStartMainLogin = " + startMainLogin);
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "zw_iv_login_account_clear")) {
            accountInput.setText("");
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "zw_iv_login_more_account")) {
            toggleLoginHistory();
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "zw_iv_login_pwd_clear")) {
            passwordInput.setText("");
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "login_textview_xieyi")) {
            new WebDialog(that, ControlUI.WEB_TYPE.USER_AGREEMENT).show();
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "login_textview_privacy")) {
            new WebDialog(that, ControlUI.WEB_TYPE.PRIVACY_AGREEMENT).show();
        }
        // The logo id comes from the view itself instead of a name lookup; on the 12th tap
        // AccountVerifyManager.resetTimes runs and the count restarts at 0.
        if (v.getId() == logoImage.getId()) {
            logoClickCount += 1;
            if (logoClickCount > 11) {
                AccountVerifyManager.resetTimes(that);
                logoClickCount = 0;
            }
        }
    }

    /**
     * Sets a transparent window background so the dialog-style layout shows over what lies behind
     * it, binds the views by resource name and registers this activity as their click listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginResourceUtil.getLayoutResIDByName(that, "dialog_layout_login_acount"));
        PluginCommonFunctionUtils.getStringKeyForBoolValue(ControlCenter.getInstance().getmContext(),
                "SDK_MOBILELOGIN_FLAG", false).booleanValue();

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        (findViewById(PluginResourceUtil.getIdResIDByName(that, "float_close"))).setOnClickListener(this);
        accountInput = ((EditText) findViewById(PluginResourceUtil.getIdResIDByName(that, "dialog_layout_login_acount_editacount")));
        passwordInput = ((EditText) findViewById(PluginResourceUtil.getIdResIDByName(that, "dialog_layout_login_acount_psd")));

        submitButton = ((Button) findViewById(PluginResourceUtil.getIdResIDByName(that, "submit")));
        this.moreAccountImage = ((ImageView) findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_iv_login_more_account")));
        this.accountClearImage = ((ImageView) findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_iv_login_account_clear")));
        this.pwdClearImage = ((ImageView) findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_iv_login_pwd_clear")));
        this.agreementCheckBox = ((CheckBox) findViewById(PluginResourceUtil.getIdResIDByName(that, "dialog_checkbox")));
        this.logoImage = ((ImageView) findViewById(PluginResourceUtil.getIdResIDByName(that, "dialog_layout_login_acount_logo")));

        moreAccountImage.setOnClickListener(this);
        accountClearImage.setOnClickListener(this);
        pwdClearImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        (findViewById(PluginResourceUtil.getIdResIDByName(that, "login_textview_phone"))).setOnClickListener(this);
        (findViewById(PluginResourceUtil.getIdResIDByName(that, "login_textview_reg"))).setOnClickListener(this);
        (findViewById(PluginResourceUtil.getIdResIDByName(that, "dialog_layout_forget_pass_txt"))).setOnClickListener(this); //找回密码
        (findViewById(PluginResourceUtil.getIdResIDByName(that, "login_textview_xieyi"))).setOnClickListener(this);//用户协议
        (findViewById(PluginResourceUtil.getIdResIDByName(that, "login_textview_privacy"))).setOnClickListener(this);//隐私协议
        submitButton.setOnClickListener(this);

        //缓存的用户名和密码显示到页面
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        // The list's last element is used for pre-filling, the same entry the adapter shows first;
        // a blank name or password leaves that input untouched.
        if (baseInfo.loginList != null && baseInfo.loginList.size() > 0) {
            LoginInfo loginInfo = baseInfo.loginList.get(baseInfo.loginList.size() - 1);
            if (!TextUtils.isEmpty(loginInfo.getU())) {
                accountInput.setText(loginInfo.getU());
            }
            if (!TextUtils.isEmpty(loginInfo.getP())) {
                passwordInput.setText(loginInfo.getP());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("accountLoginActivity onDestroy ControlCenter.getInstance().isLogin() = " + ControlCenter.getInstance().isLogin());
    }

    /**
     * Closes the drop-down when the screen stops, so the popup does not stay attached to a hidden
     * window.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissLoginHistory();
    }
}
