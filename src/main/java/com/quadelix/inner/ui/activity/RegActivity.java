/*
 * Runs the account registration dialog: it pre-fills account and password from the launching
 * intent's account and pwd extras, validates them locally, and passes them to
 * ControlUI.doLoadingReg once the agreement box is ticked. Closing the dialog or pressing back
 * returns to the login UI through ControlUI.startUI. The agreement and privacy links open
 * WebDialog pages.
 */
package com.quadelix.inner.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.web.WebDialog;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.quadelix.inner.utils.StringHelper;

public class RegActivity extends BaseActivity implements View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;
	private CheckBox agreementCheckBox;
	/**
	 * Shared login info from ControlCenter; onClick writes the typed account into its regName.
	 */
	BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
	private String initialAccount, initialPassword;

	/**
	 * Returns the first failing rule's message, or null when all pass. The order is: both
	 * non-empty, account 4 to 15 characters, password at least 6, password differing from account,
	 * then no Chinese and no spaces. For example account abc with password 123456 stops at the
	 * 4-character rule, and abcdef with password abcdef stops at the equality rule.
	 */
	private String validateInput(String account, String password) {
		String errMsg = null;

		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			errMsg = "账号或密码都不能为空！";
		} else if (account.length() < 4) {
			errMsg = "账号不能低于4位字符";

		} else if (account.length() > 15) {
			errMsg = "账号不能多于15位字符";
		} else if (password.length() < 6) {
			errMsg = "密码不能低于6位字符";

		} else if (password.equals(account)) {
			errMsg = "账号和密码不能一样！";
		} else {
			// Any exception from the StringHelper checks becomes a generic input error instead of
			// propagating.
			try {
				if (StringHelper.hasChinese(account) || StringHelper.hasChinese(password)) {
					errMsg = "账号密码中不能包含中文";
				} else if (StringHelper.hasSpace(account) || StringHelper.hasSpace(password)) {
					errMsg = "账号或密码中不能包含空格";
				}
			} catch (Exception e) {
				e.printStackTrace();
				errMsg = "账号密码输入错误";
			}
		}
		return errMsg;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back also reopens the login dialog, the same as float_close.
		ControlUI.getInstance().startUI(getProxyActivity(),
				ControlUI.LOGIN_TYPE.LOGIN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
				"float_close")) {
			finish();
			ControlUI.getInstance().startUI(getProxyActivity(),
					ControlUI.LOGIN_TYPE.LOGIN);
		}

		if (view.getId() == PluginResourceUtil.getIdResIDByName(that, "submit")) {
			String account = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();

			// regName is set before validation, so it holds the typed account even when
			// registration is rejected below.
			baseInfo.regName = account;

			String errMsg = validateInput(account, password);
			// Input rules are reported before the agreement box, so a malformed entry gets its own
			// message first.
			if (null != errMsg) {
				Toast.makeText(getProxyActivity(), errMsg, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if(!agreementCheckBox.isChecked()){
				Toast.makeText(getProxyActivity(), "请勾选同意用户协议及隐私协议，即可进入游戏", Toast.LENGTH_SHORT).show();
				return;
			}
			ControlUI.getInstance().doLoadingReg(account, password);
		}

		if (view.getId() == PluginResourceUtil.getIdResIDByName(that,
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
		initialAccount = getIntent().getStringExtra("account");
		initialPassword = getIntent().getStringExtra("pwd");
		setContentView(PluginResourceUtil.getLayoutResIDByName(that,
				"dialog_layout_reg_acount"));
		findViewById(
				PluginResourceUtil.getIdResIDByName(that, "float_close"))
				.setOnClickListener(this);
		findViewById(PluginResourceUtil.getIdResIDByName(that, "submit"))
				.setOnClickListener(this);
		accountEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(
				that, "dialog_layout_login_acount_editacount"));
		passwordEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(
				that, "dialog_layout_login_acount_psd"));
		// Empty or absent extras leave the fields blank; PhoneLoginActivity passes empty strings
		// for both.
		if (!TextUtils.isEmpty(initialAccount)) {
			accountEdit.setText(initialAccount);
		}
		if (!TextUtils.isEmpty(initialPassword)) {
			passwordEdit.setText(initialPassword);
		}
		agreementCheckBox = (CheckBox) findViewById(PluginResourceUtil.getIdResIDByName(
				that, "dialog_checkbox"));
		findViewById(PluginResourceUtil
		.getIdResIDByName(that, "login_textview_xieyi")).setOnClickListener(this);
		findViewById(PluginResourceUtil
				.getIdResIDByName(that, "login_textview_privacy")).setOnClickListener(this);
	}
}
