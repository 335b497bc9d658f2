/*
 * Collects a real name and an ID card number and submits them for identity verification. onCreate
 * registers this activity with ControlUI as the verify behavior and wires the close, submit and
 * switch-account views. It shows either the close button or the switch-account link, depending on
 * two switch values. A submit tap checks both fields, then IDVerification sends them from a worker
 * thread and passes the server's state code to the main-thread handler. The handler either closes
 * the SDK UI and records the name, or shows the server message; onDestroy unregisters the behavior
 * and starts login again if no user is logged in.
 */
package com.quadelix.inner.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.core.utils.SPUtil;
import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.ChannelSDK;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.interfaces.IDVerifyActionBehavior;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.CheckTimeOutHelper;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.service.LoginService;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.json.JSONObject;

/**
 * 实名认证 界面
 */

public class IDVerifyForceActivity extends BaseActivity implements View.OnClickListener, IDVerifyActionBehavior {
    private EditText mTrueName, mIDCard;
    private TextView mTvSwitchAccount, mTvRealNameText;
    private ImageView mIvClose;
    /**
     * Set by the worker thread from state.msg, or to a fixed text on exception, and shown by the
     * handler's failure toast.
     */
    private String errorMsg = "";
    /**
     * Captured from the field before the worker starts, so the request and the success handler use
     * the same submitted name.
     */
    private String mTrueNameStr;
    private BaseInfo baseInfo;
    public String realNameText;
    /**
     * Uses the looper of the thread that builds the activity. message.what is the server code, so
     * only 1 runs the success path: close the SDK UI, toast, store the name on loginResult,
     * refresh the user dialog's red state and finish. Any other value toasts errorMsg.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message message) {
            if (message.what == 1) {
                ControlUI.getInstance().closeSDKUI();
                Toast.makeText(that, "实名认证成功", Toast.LENGTH_SHORT).show();

                if (ControlCenter.getInstance().getBaseInfo().loginResult != null) {
                    ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(mTrueNameStr);

                }
                if (ControlUI.getInstance().mFloatUserDialog != null) {
                    ControlUI.getInstance().mFloatUserDialog.setRedState();
                }
                finish();

            } else {
                Toast.makeText(that, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private int mTrueNameSwitch;

    /**
     * 提交实名认证接口
     */

    private void IDVerification() {
        // Both EditText values are read on the calling thread before the worker thread starts.
        mTrueNameStr = mTrueName.getText().toString();
        final String idCardStr = mIDCard.getText().toString();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Uses loginResult's user name, and falls back to login.getU() when that name
                    // is empty or loginResult is missing.
                    String username = null;
                    if (baseInfo != null && baseInfo.loginResult != null) {
                        username = baseInfo.loginResult.getUser_name();
                    }

                    // 如果user_name是空的，那么使用login的用户名
                    if (TextUtils.isEmpty(username)) {
                        username = baseInfo.login.getU();
                    }
                    LoginService loginService = new LoginService();
                    String str = loginService.IDVerification(
                            username, mTrueNameStr, idCardStr);
                    // Expects state.code and state.msg, plus data.is_adult and data.age on
                    // success; any missing key throws and ends in the catch below.
                    JSONObject jsonObject = new JSONObject(str);
                    //1表示实名认证成功，其他为失败
                    int code = jsonObject.getJSONObject("state").getInt("code");
                    errorMsg = jsonObject.getJSONObject("state").getString("msg");
                    // Local state is updated only when the code is 1 and a user is still logged
                    // in, but the handler receives the raw code in either case.
                    if (code == 1 && ControlCenter.getInstance().isLogin()) {

                        // Marks this user as verified by storing "1" under login.getU() in the
                        // trueNameList preferences.
                        SPUtil sp = new SPUtil(that,
                                "trueNameList");
                        sp.putString(baseInfo.login.getU(), "1");

                        int is_adult = jsonObject.getJSONObject("data").getInt("is_adult");
                        jsonObject.getJSONObject("data").getInt("age");
                        if (baseInfo != null && baseInfo.loginResult != null) {
                            baseInfo.loginResult.setTrueName(mTrueNameStr);
                            baseInfo.loginResult.setAdult(is_adult);
                        }

                        // Tells ControlCenter that verification succeeded, after loginResult
                        // already holds the name and adult flag.
                        ControlCenter.getInstance().onIDVerification();

                    }
                    // The server code becomes the message's what, which selects the handler
                    // branch.
                    handler.sendEmptyMessage(code);

                } catch (Exception e) {
                    // Network or JSON failures are shown as a failed verification.
                    e.printStackTrace();
                    errorMsg = "实名认证出错!";
                    handler.sendEmptyMessage(0);
                }
            }
        });
        thread.start();
    }

    /**
     * The checks are separate ifs, not else-if. Submit rejects an empty name or ID number with a
     * toast before calling IDVerification.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that,
                "float_close")) {
            finish();
        }
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that,
                "submit")) {
            String trueNameStr = mTrueName.getText().toString();
            if (TextUtils.isEmpty(trueNameStr)) {
                Toast.makeText(that, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            String idCardStr = mIDCard.getText().toString();
            if (TextUtils.isEmpty(idCardStr)) {
                Toast.makeText(that, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            IDVerification();
        }
        if (v.getId() == mTvSwitchAccount.getId()) {
            // Opens the switch confirmation screen through the plugin manager, using
            // ControlCenter's context and plugin package name.
            DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, SwicthConfirmActivity.class);
            DLPluginManager.getInstance(ControlCenter.getInstance().getmContext()).startPluginActivity(ControlCenter.getInstance().getmContext(), intent);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets ControlUI reach this screen while it is alive; onDestroy clears the reference.
        ControlUI.getInstance().mVerifyActionBehavior = this;
        setContentView(PluginResourceUtil.getLayoutResIDByName(that,
                "dialog_idverify_force"));
        findViewById(
                PluginResourceUtil.getIdResIDByName(that, "float_close"))
                .setOnClickListener(this);
        mIvClose = (ImageView) findViewById(PluginResourceUtil.getIdResIDByName(that, "float_close"));
        findViewById(
                PluginResourceUtil.getIdResIDByName(that, "submit"))
                .setOnClickListener(this);
        mTrueName = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(that,
                "edit_trueName"));
        mIDCard = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(that,
                "edit_idcard"));
        mTvSwitchAccount = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(that, "tv_switch_account"));

        mTvRealNameText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(that, "tv_realname_text"));
        // When ControlCenter has no realNameText, the layout's own text stays.
        if (!TextUtils.isEmpty(ControlCenter.getInstance().realNameText)) {
            mTvRealNameText.setText(ControlCenter.getInstance().realNameText);
        }
        baseInfo = ControlCenter.getInstance().getBaseInfo();

        mTvSwitchAccount.setOnClickListener(this);

        int trueNameSwitch = baseInfo.loginResult.getTrueNameSwitch();
        // A value of 2 from either ControlCenter or the login result shows the close button and
        // hides switch-account; any other pair hides close, so the user can only submit or switch
        // accounts.
        if (ControlCenter.getInstance().mTrueNameSwitch == 2
                || trueNameSwitch == 2) {
            mIvClose.setVisibility(View.VISIBLE);
            mTvSwitchAccount.setVisibility(View.GONE);
        } else {
            mIvClose.setVisibility(View.GONE);
            mTvSwitchAccount.setVisibility(View.VISIBLE);
        }
        // 文本框触摸监听器
        mTrueName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, used as a clear
                // button. For example, with width 600, right padding 20 and a 40-wide icon, an
                // ACTION_UP at x greater than 540 empties the field. Returning false keeps normal
                // focus and cursor handling.
                Drawable drawable = mTrueName.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                if (event.getX() > mTrueName.getWidth()
                        - mTrueName.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    mTrueName.setText("");
                }
                return false;
            }
        });

        // Same right-edge clear behavior as the name field, applied to the ID card field.
        mIDCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = mIDCard.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                if (event.getX() > mIDCard.getWidth()
                        - mIDCard.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    mIDCard.setText("");
                }
                return false;
            }
        });
        // A timeout value of 1 from CheckTimeOutHelper logs the user out as soon as this screen is
        // created.
        if (CheckTimeOutHelper.getInstance().getTimeout() == 1) {
            // 超时后自动退出登录
            ChannelSDK.getInstance().wdLogout();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("实名页面onDestroy");
        ControlUI.getInstance().mVerifyActionBehavior = null;
        // If the user is no longer logged in when this screen goes away, ControlCenter starts the
        // login flow again.
        if (!ControlCenter.getInstance().isLogin()) {
            ControlCenter.getInstance().login();
        }
    }

    /**
     * Left empty so the back key cannot dismiss the verification screen.
     */
    @Override
    public void onBackPressed() {

    }
}
