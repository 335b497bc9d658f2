/*
 * Presents the account panel: close, real-name verification, password change, account switch and
 * phone binding, all routed through one click handler that reads login state from ControlCenter's
 * BaseInfo. onCreate registers the dialog with ControlUI so that IDVerifyDialog can call
 * setRedState after a successful verification. setRedState shows or hides the prompt markers for
 * an unbound phone and a missing real name. The password and binding sub-dialogs are created on
 * first use and reused afterwards.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.interfaces.FloatUserDialogBehavior;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.PluginResourceUtil;

public class FloatUserDialog extends BaseDialog implements View.OnClickListener, FloatUserDialogBehavior {
	private Context context;
	private BaseInfo baseInfo;
	private ChangePsdDialog mChangePsdDialog;
	private ChangePsdByPhoneDialog mChangePsdByPhoneDialog;
	private FloatBindPhoneDialog mBindingDialog;
	private TextView bindTips;
	private TextView tv_to_realname;
	private TextView idverifyTips;
	private TextView tv_to_bindphone;

	public FloatUserDialog(Context context) {
		super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "float_close")) {
			dismiss();
		} else if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_id_verify")) {
			// Uses the baseInfo read in onCreate. A non-empty true name counts as verified and
			// only a toast is shown; otherwise a new verification dialog opens on every tap.
			if (baseInfo.loginResult != null && !TextUtils.isEmpty(baseInfo.loginResult.getTrueName())) {
				Toast.makeText(context, "已通过实名认证", Toast.LENGTH_SHORT).show();
				return;
			}
			new IDVerifyDialog(context).show();
		} else if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_change_password")) {
			baseInfo = ControlCenter.getInstance().getBaseInfo();
			// A bound phone (isBindMobile equal to 1) selects the phone-based password change. A
			// null login result, or any other value, falls back to the plain dialog.
			if (baseInfo.loginResult==null||baseInfo.loginResult.getIsBindMobile()!=1){
				if (mChangePsdDialog == null) {
					mChangePsdDialog = new ChangePsdDialog(context);
				}
				mChangePsdDialog.show();
			}else{
				if (mChangePsdByPhoneDialog==null){
					mChangePsdByPhoneDialog=new ChangePsdByPhoneDialog(context);
				}
				mChangePsdByPhoneDialog.show();
			}
		} else if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "floatview_switchAcount")) {
			// Switching account logs out and closes the SDK UI as well as this dialog.
			ControlCenter.getInstance().logout();
			ControlUI.getInstance().closeSDKUI();
			dismiss();
		}else if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_bind_phone")) {
			baseInfo = ControlCenter.getInstance().getBaseInfo();
			if (baseInfo.loginResult==null||baseInfo.loginResult.getIsBindMobile()!=1){
				if (mBindingDialog==null){
					mBindingDialog=new FloatBindPhoneDialog(context);
				}
				mBindingDialog.show();
			}else{
				// Bound users only get a toast with their number, or with no number when getMobile
				// is empty.
				String phoneNumber = TextUtils.isEmpty(baseInfo.loginResult.getMobile()) ? "" : baseInfo.loginResult.getMobile();
				Toast.makeText(context,"已绑定手机"+phoneNumber,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isLand((Activity)context)){
			setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_userinfo_land"));
		}else{
			setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_userinfo"));
		}
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
		findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_id_verify")).setOnClickListener(this);
		findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_change_password")).setOnClickListener(this);
		findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "floatview_switchAcount")).setOnClickListener(this);
		findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_bind_phone")).setOnClickListener(this);
		bindTips = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_bind_phone_tips"));
		tv_to_bindphone = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "tv_to_bindphone"));
		tv_to_realname = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "tv_to_realname"));
		idverifyTips = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "userinfo_id_verify_tips"));
	
		// Registration comes after the views are looked up because setRedState, which other
		// dialogs call through ControlUI, dereferences them.
		ControlUI.getInstance().mFloatUserDialog = this;		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		baseInfo = ControlCenter.getInstance().getBaseInfo();
		setRedState();
	
	}

	@Override
	public void setRedState() {
		// Reads BaseInfo afresh rather than using the field, so a call from another dialog sees
		// the latest login result.
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		
		if(baseInfo.loginResult!=null&&baseInfo.loginResult.getIsBindMobile()==1){
			bindTips.setVisibility(View.GONE);
			// In this class the two "to" texts are only ever hidden, while each tips view is
			// toggled both ways.
			tv_to_bindphone.setVisibility(View.GONE);
		}else{
			bindTips.setVisibility(View.VISIBLE);
		}
		if(baseInfo.loginResult!=null&&(!TextUtils.isEmpty(baseInfo.loginResult.getTrueName()))){
			idverifyTips.setVisibility(View.GONE);
			tv_to_realname.setVisibility(View.GONE);
		}else{
			idverifyTips.setVisibility(View.VISIBLE);
		}
		
	}
}
