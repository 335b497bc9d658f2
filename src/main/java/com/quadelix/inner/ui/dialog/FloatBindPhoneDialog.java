/*
 * Binds a phone number to the current account. The get-code button checks the number, starts a
 * 120-second cooldown stamped in uiState.timeAuth, requests an SMS code on a worker thread, and
 * ticks a Timer every second to redraw the button. The bind button sends the account, phone and
 * code on another worker thread. Every thread reports to the main-thread handler through tickWhat,
 * successWhat or failWhat, and failures carry server text in errorMessage. On success the handler
 * marks loginResult as bound, closes the SDK UI and refreshes the float user dialog.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.loading.LoadingBase;
import com.quadelix.inner.ui.uiState;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class FloatBindPhoneDialog extends BaseDialog implements View.OnClickListener {

    private Button getCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button bindButton;
    private Context context;
    /**
     * Message codes shared by the timer, the worker threads and the handler.
     */
    private final int tickWhat = 1;
    private final int successWhat = 2;
    private final int failWhat = 3;
    private Dialog loadingDialog;
    private String errorMessage = "";
    /**
     * Replaced each time startCountdown runs. The handler cancels it once the remaining time
     * reaches zero.
     */
    private Timer countdownTimer;

    public FloatBindPhoneDialog(Context context) {
        super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        this.context = context;
    }

    /**
     * Checks only for emptiness and length. "1380013800" (10 characters) fails, while any
     * 11-character string passes, whatever its characters.
     */
    private String validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "手机号为空！";
        } else if (11 != phone.length()) {
            return "请输入正确的手机号码!";
        }
        return null;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Only emptiness is checked here, not the phone format that the get-code path uses.
     */
    private void bindPhone() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(context, "输入不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResultData resultData = ControlCenter.getInstance().getmLoginService().bindingPhone(ControlCenter.getInstance().getBaseInfo().login.getU(), phone, code);
                    // optInt returns 0 when "code" is missing, so a malformed state counts as
                    // failure. optString then yields "", which shows an empty toast.
                    int resultCode = resultData.state.optInt("code");
                    String errorMessage = resultData.state.optString("msg");
                    if (resultCode == 1) {
                        handler.sendEmptyMessage(successWhat);
                    } else {
                        FloatBindPhoneDialog.this.errorMessage = errorMessage;
                        handler.sendEmptyMessage(failWhat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FloatBindPhoneDialog.this.errorMessage = "验证出错!";
                    handler.sendEmptyMessage(failWhat);
                }

            }
        }).start();
    }

    private boolean isPhoneEmpty() {
        String phone = phoneEdit.getText().toString().trim();
        return TextUtils.isEmpty(phone);
    }

    /**
     * Runs in two modes. With isInitializationCountdown true, it only resumes an existing cooldown
     * started less than 120 s ago and sends nothing. Otherwise it stamps now and sends a new code,
     * but only if the last stamp is older than 120 s. For example, a click 30 s after the stamp
     * returns silently, and one 121 s after sends again.
     */
    private void startCountdown(final String phone, boolean isInitializationCountdown) {
        long now = System.currentTimeMillis();
        if (isInitializationCountdown) {
            //初始化时判断是否倒计时
            if (now - uiState.timeAuth > 120 * 1000) {
                return;
            }
        } else {
            if (now - uiState.timeAuth > 120 * 1000) {
                uiState.timeAuth = now;
            } else {
                return;
            }

            // The request runs on a worker thread. A failure is shown through failWhat and clears
            // the timestamp, so the countdown started below ends at its next tick.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phone);
                    // An empty response changes nothing, so the cooldown still runs its full 120
                    // s.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getJSONObject("state").getInt("code");
                            String msg = obj.getJSONObject("state").getString("msg");
                            if (code != 1) {
                                errorMessage = msg;
                                uiState.timeAuth = 0;
                                handler.sendEmptyMessage(failWhat);
                            }
                        } catch (Exception e) {
                            errorMessage = "获取验证码出错!";
                            uiState.timeAuth = 0;
                            handler.sendEmptyMessage(failWhat);
                        }
                    }
                }
            }).start();
        }

        // The first tick fires at once, then every 1000 ms. The TimerTask runs on the Timer's
        // thread, so it only posts to the handler.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(tickWhat);
            }
        }, 0, 1000);
    }

    /**
     * At 0 or below the button returns to its get-code label and is enabled again. At 89 it reads
     * "89秒内有效" and stays disabled.
     */
    private void updateCountdownButton(int second) {
        if (second > 0) {
            getCodeButton.setText(second + "秒内有效");
            getCodeButton.setEnabled(false);
        } else {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
        }
    }

    private void showLoading() {
        if (loadingDialog != null) {
            return;
        }

        // The loading dialog is labelled with the trimmed phone number being bound.
        loadingDialog = new LoadingBase(context, phoneEdit.getText().toString().trim(), "绑定手机...");
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "zw_btn_get_code")) {
            if (isPhoneEmpty()) {
                Toast.makeText(this.context, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
            } else {
                String phone = phoneEdit.getText().toString().trim();
                String errorInfo = validatePhone(phone);
                if (errorInfo != null) {
                    Toast.makeText(this.context, errorInfo, Toast.LENGTH_SHORT).show();
                } else {
                    startCountdown(phone, false);
                }
            }
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "zw_btn_binding")) {
            // Ignores bind clicks while a loading dialog is showing.
            if (loadingDialog != null) {
                return;
            }
            bindPhone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLand = isLand((Activity) context);
        if (isLand) {
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_bind_phone_land"));
        } else {
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_bind_phone"));
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(FloatBindPhoneDialog.this);

        phoneEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_et_phone_number"));
        codeEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_et_phone_code"));
        getCodeButton = (Button) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_btn_get_code"));
        bindButton = (Button) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_btn_binding"));

        getCodeButton.setOnClickListener(FloatBindPhoneDialog.this);
        bindButton.setOnClickListener(FloatBindPhoneDialog.this);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Built without an explicit Looper, so it handles messages on the thread that constructs the
     * dialog.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickWhat) {
                long now = System.currentTimeMillis();
                // For example, a stamp 30,500 ms ago leaves 89,500 ms, and integer division shows
                // 89 s. A reset stamp of 0 gives a large negative value, which restores the button
                // at once.
                long remainingTime = uiState.timeAuth + 120 * 1000 - now;
                int remainingSecond = (int) (remainingTime / 1000);
                updateCountdownButton(remainingSecond);
                // The null check covers a tick arriving when no Timer has been stored.
                if (remainingSecond <= 0 && FloatBindPhoneDialog.this.countdownTimer != null) {
                    FloatBindPhoneDialog.this.countdownTimer.cancel();
                }
            } else if (msg.what == successWhat) {
                dismissLoading();
                Toast.makeText(FloatBindPhoneDialog.this.context, "手机绑定成功", Toast.LENGTH_SHORT).show();
                // Updates the cached login result before closing the UI, so later screens see the
                // phone as bound.
                ControlCenter.getInstance().getBaseInfo().loginResult.setIsBindMobile(1);
                ControlUI.getInstance().closeSDKUI();
                ControlUI.getInstance().mFloatUserDialog.setRedState();
                FloatBindPhoneDialog.this.dismiss();
            } else if (msg.what == failWhat) {
                dismissLoading();
                Toast.makeText(FloatBindPhoneDialog.this.context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
