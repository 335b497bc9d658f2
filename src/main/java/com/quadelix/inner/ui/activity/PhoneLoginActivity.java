/*
 * Drives a phone-number login dialog: the user requests an SMS verification code, waits out a
 * two-minute countdown on the code button, then submits phone and code for login. The send time
 * lives in uiState.timeAuth rather than in the activity, so reopening the screen within two
 * minutes resumes the countdown instead of sending again. A java.util.Timer fires every second off
 * the UI thread and only posts MSG_COUNTDOWN to handler, which recomputes the remaining seconds
 * from the stored time and redraws the button. Other links in the dialog switch to registration or
 * account login through the plugin manager, or open agreement web dialogs.
 */
package com.quadelix.inner.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.uiState;
import com.quadelix.inner.ui.uiUtils;
import com.quadelix.inner.ui.web.WebDialog;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.quadelix.inner.utils.UiUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private Button authCodeButton;
	private EditText phoneEdit; // 手机号
	private EditText authCodeEdit; // 验证码
	private Button submitButton;
	private CheckBox agreementCheckBox;
	private TextView tipTextView;
	/**
	 * Text shown by the MSG_SHOW_ERROR case of handler; the errorMessage declared inside onClick
	 * is a separate local and never writes here.
	 */
	private String errorMessage = "";
	private boolean keepDialogOpen = true;

	private Timer authTimer;
	/**
	 * Message codes understood by handler; only MSG_COUNTDOWN is posted in this class, by the
	 * per-second timer task.
	 */
	private final int MSG_COUNTDOWN = 1, MSG_LOGIN_SUCCESS = 2,
			MSG_SHOW_ERROR = 3;
	private TextView phoneTextView;
	private TextView regTextView;

	/**
	 * 校验手机号
	 *
	 * @return null phone is vaild
	 */
	private String validatePhone(String phone) {
		// Returns null when the phone is usable, else the message to toast. A number must be 11
		// characters, start with 1 and have a second digit from 2 to 9: 13812345678 passes, while
		// 10812345678 and the 10-digit 1381234567 both get the format error.
		if (TextUtils.isEmpty(phone)) {
			return "手机号为空！";
		}
		boolean overlength = (11 != phone.length());
		if (!phone.matches("[1][23456789]\\d{9}") | overlength) {
			return "手机号码格式错误!";
		}
		return null;
	}

	/**
	 * True when the phone field is blank after trimming, so a field holding only spaces counts as
	 * empty.
	 */
	private boolean isPhoneEmpty() {
		String phone = phoneEdit.getText().toString().trim();
		return TextUtils.isEmpty(phone);
	}

	/**
	 * Starts or resumes the code-button countdown, sending an SMS request only when a fresh code
	 * is needed. With retry true, as from onCreate, nothing is sent and the countdown restarts
	 * only if the last send was at most 120 s ago. With retry false the request goes out only once
	 * more than 120 s have passed; a send 50 s ago makes it return at once.
	 */
	private void requestAuthCode(String phone, boolean retry) {
		long currentTime = System.currentTimeMillis();
		if (retry) {
			if (currentTime - uiState.timeAuth > 1000 * 120) { // 之前验证码2分钟失效
				return;
			}
		} else {
			if (currentTime - uiState.timeAuth <= 1000 * 120) { // 之前验证码未失效不用再请求
				return;
			}
			// Recorded before the request; handler also measures the countdown from this value.
			uiState.timeAuth = currentTime;
			String json = ControlCenter.getInstance().getmLoginService()
					.sendAuthMsg(phone);
			// An empty reply is not treated as a failure: the countdown below still starts.
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					// The reply must carry a state object with an integer code and a msg string,
					// and code 1 means the code was sent; a missing field throws and lands in the
					// catch below.
					int code = jsonObj.getJSONObject("state").getInt("code");
					String message = jsonObj.getJSONObject("state").getString(
							"msg");
					// 请求失败错误处理: no code was sent, so the button stays free for another try.
					if (code != 1) {
						Toast.makeText(that, message, Toast.LENGTH_LONG).show();
						uiState.timeAuth = 0;
						return;
					}
				} catch (Exception e) {
					// An unparseable reply resets the send time like a refused one and starts no
					// countdown.
					uiState.timeAuth = 0;
					return;
				}
			}
		}

        // The task runs on the timer's own thread, so it only posts MSG_COUNTDOWN and the button
        // is touched in handler. Delay 0 paints the first value at once, then every 1000 ms.
        authTimer = new Timer();
		authTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_COUNTDOWN);
			}
		}, 0, 1000);
	}

	/**
	 * Clearing uiState.timeAuth lets the next requestAuthCode with retry false send immediately
	 * and stops onCreate's retry from resuming a countdown.
	 */
	private void resetAuthButton() {
		uiState.timeAuth = 0;
		authCodeButton.setBackground(uiUtils.createAuthDrawable());
		authCodeButton.setText("获取验证码");
		authCodeButton.setEnabled(true);
	}

	/**
	 * Shows the remaining seconds and disables the button while secondsToGo is positive; zero or
	 * less restores the enabled 获取验证码 state. View.setBackground needs API 16, which the annotation
	 * declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateAuthCountdown(int secondsToGo) {
		if (secondsToGo > 0) {
			authCodeButton.setBackground(uiUtils.createAuthDrawableN());
			authCodeButton.setText(secondsToGo + "秒内有效");
			authCodeButton.setEnabled(false);
		} else {
			authCodeButton.setBackground(uiUtils.createAuthDrawable());
			authCodeButton.setText("获取验证码");
			authCodeButton.setEnabled(true);
		}
	}

	/**
	 * Built when the activity object is created, so it runs messages on that thread's looper;
	 * posts from the timer thread are handled here.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COUNTDOWN) {
				{
					// Remaining seconds from the shared send time: a send 10,500 ms ago gives
					// (120000 − 10500) / 1000 = 109. Integer division truncates, so less than one
					// second left yields 0, which re-enables the button and cancels the timer.
					int secondsToGo = (int) ((uiState.timeAuth + 1000 * 120 - System
							.currentTimeMillis()) / 1000);
					updateAuthCountdown(secondsToGo);
					if (secondsToGo <= 0 && authTimer != null) {
						authTimer.cancel();
					}
				}
			} else if (msg.what == MSG_LOGIN_SUCCESS) {
				Toast.makeText(that, "手机登陆成功", Toast.LENGTH_SHORT).show();
				ControlUI.getInstance().closeSDKUI();
				// Sets the login info's P field to an empty string and marks SDK_MOBILELOGIN_FLAG
				// true; RegSuccessActivity sets the same preference false.
				ControlCenter.getInstance().getBaseInfo().login.setP("");
				PluginCommonFunctionUtils.setSharePreferences(that,
						"SDK_MOBILELOGIN_FLAG", true);
			} else if (msg.what == MSG_SHOW_ERROR) {
				if ("手机号已被注册".equals(errorMessage)) {
					Toast.makeText(that, errorMessage, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(that, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View view) {
		// Each branch compares the clicked id with a resource id looked up by name; the privacy
		// check further down is a separate if outside this chain.
		if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"float_close")) {
			keepDialogOpen = true;
			finish();
			resetAuthButton();
		} else if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"login_textview_reg")) {
			finish();
			// Registration opens with empty account and pwd extras, which RegActivity's onCreate
			// skips when pre-filling.
			DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, RegActivity.class);
			intent.putExtra("account", "");
			intent.putExtra("pwd", "");
			DLPluginManager.getInstance(ControlCenter.getInstance().getmContext()).startPluginActivity(ControlCenter.getInstance().getmContext(), intent);
			keepDialogOpen = false;
			resetAuthButton();
		} else if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"login_textview_phone")) {
			finish();

			// The login_textview_phone link leads to AccountLoginActivity.
			DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, AccountLoginActivity.class);
			DLPluginManager.getInstance(ControlCenter.getInstance().getmContext()).startPluginActivity(ControlCenter.getInstance().getmContext(), intent);
			keepDialogOpen = false;
			resetAuthButton();
		} else if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"submit_code")) {
			// Checks run in order agreement box, emptiness, then format; only a valid number
			// reaches requestAuthCode with retry false.
			if(!agreementCheckBox.isChecked()){
				Toast.makeText(that, "请勾选同意用户协议及隐私协议，即可进入游戏", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isPhoneEmpty()) {
				Toast.makeText(that, "手机号不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			String phone = phoneEdit.getText().toString().trim();
			String errorMessage = validatePhone(phone);
			if (errorMessage == null) {
				requestAuthCode(phone, false);
			} else {
				Toast.makeText(that, errorMessage, Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"submit")) {
			if(!agreementCheckBox.isChecked()){
				Toast.makeText(that, "请勾选同意用户协议及隐私协议，即可进入游戏", Toast.LENGTH_SHORT).show();
				return;
			}
			// This path checks only that both fields are non-empty, on untrimmed text;
			// validatePhone is not called here.
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				Toast.makeText(that, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
				Toast.makeText(that, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog is shown before phone and code are handed to
				// ControlUI.doLoadingLoginMobile.
				UiUtil.showProgressDialog(that);
				ControlUI.getInstance().doLoadingLoginMobile(
						phoneEdit.getText().toString(),
						authCodeEdit.getText().toString());
				keepDialogOpen = false;
			}
		} else if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"login_textview_xieyi")) {

			new WebDialog(that, ControlUI.WEB_TYPE.USER_AGREEMENT).show();
		}
		if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"login_textview_privacy")) {

			new WebDialog(that, ControlUI.WEB_TYPE.PRIVACY_AGREEMENT).show();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PluginResourceUtil.getLayoutResIDByName(that,
				"dialog_layout_login_phone"));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(
				PluginResourceUtil.getIdResIDByName(that, "float_close"))
				.setOnClickListener(this);
		phoneTextView = (TextView) findViewById(PluginResourceUtil
				.getIdResIDByName(that, "login_textview_phone"));
		phoneTextView.setOnClickListener(this);
		regTextView = (TextView) findViewById(PluginResourceUtil
				.getIdResIDByName(that, "login_textview_reg"));
		regTextView.setOnClickListener(this);
		authCodeButton = (Button) findViewById(PluginResourceUtil
				.getIdResIDByName(that, "submit_code"));
		submitButton = (Button) findViewById(PluginResourceUtil
				.getIdResIDByName(that, "submit"));
		phoneEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(
				that, "dialog_layout_login_acount_editacount"));
		agreementCheckBox = (CheckBox) findViewById(PluginResourceUtil.getIdResIDByName(
				that, "dialog_checkbox"));
		findViewById(PluginResourceUtil
				.getIdResIDByName(that, "login_textview_xieyi"))
				.setOnClickListener(this);
		findViewById(PluginResourceUtil
				.getIdResIDByName(that, "login_textview_privacy"))
				.setOnClickListener(this);
		// The phone field is pre-filled from the stored phone_number preference.
		String phoneCache = PluginCommonFunctionUtils.getStringKeyForValue(
				that, "phone_number");
		phoneEdit.setText(phoneCache);
		authCodeEdit = (EditText) findViewById(PluginResourceUtil
				.getIdResIDByName(that, "dialog_layout_login_acount_psd"));

		authCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Resumes the countdown if a code was sent within the last two minutes; phone is null
		// because the retry path never sends.
		requestAuthCode(null, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread, so no further MSG_COUNTDOWN posts reach handler once
		// the activity is destroyed.
		if (authTimer != null) {
			authTimer.cancel();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}
