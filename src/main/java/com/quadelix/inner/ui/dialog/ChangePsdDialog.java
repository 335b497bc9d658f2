/*
 * Lets the logged-in user change their password. onCreate picks a landscape or portrait layout and
 * sends close and submit clicks to onClick. Submit checks the fields with validatePassword, shows
 * a loading dialog and calls resetPassword on a worker thread. The worker reports back to the
 * main-thread handler with successWhat or failWhat, and passes server text through the
 * errorMessage field. On success the handler closes the SDK UI and logs out two seconds later.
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
import android.widget.EditText;
import android.widget.Toast;

import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.core.utils.MD5;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.loading.LoadingBase;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.quadelix.inner.utils.StringHelper;

/**
 * 修改密码
 */
public class ChangePsdDialog extends BaseDialog implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Dialog loadingDialog;
    /**
     * The worker thread and handler share these message codes; they must stay distinct.
     */
    private final int successWhat = 2;
    private final int failWhat = 3;
    private String oldPasswordMd5;
    /**
     * The worker writes this before sending failWhat, and the handler reads it to build the toast.
     */
    private String errorMessage = "";
    private Context context;

    public ChangePsdDialog(Context context) {
        // The style is looked up by name at runtime, so a renamed style resource breaks this
        // constructor.
        super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        this.context = context;
    }

    /**
     * Returns the message of the first rule that fails, or null if all pass. The old password is
     * checked first, so a wrong old password is reported even when the new fields are empty. For
     * example, old correct and new "abc12" twice gives "密码不能低于6位字符", because it has only 5
     * characters.
     */
    private String validatePassword(String password1, String password2) {
        final BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String oldPsd = baseInfo.login.getP();
        // Compares the trimmed input with the plain password held in baseInfo.login. After a
        // successful change, this is the new password.
        if (!oldPasswordEdit.getText().toString().trim().equals(oldPsd)) {
            return "原密码输入错误";
        }

        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            return "密码不能为空！";
        }
        if (password1.length() < 6 || password2.length() < 6) {
            return "密码不能低于6位字符";
        }
        if (!TextUtils.equals(password1, password2)) {
            return "两次输入密码不一致";
        }
        // This compares the new password with regName, case-sensitively.
        if (TextUtils.equals(password1, baseInfo.regName)) {
            return "账号和密码不能一致";
        }
        try {
            // The caller already trimmed both values, so only inner spaces reach this check. Any
            // exception from hasSpace becomes a generic error.
            if (StringHelper.hasSpace(password1) || StringHelper.hasSpace(password2)) {
                return "密码中不能包含空格";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "密码输入错误";
        }
        return null;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets showLoading create a fresh dialog on the next submit.
            loadingDialog = null;
        }
    }

    private void submitResetPassword() {
        final String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // Hashed before validation and stored in a field, because the worker thread reads it after
        // this method returns.
        oldPasswordMd5 = MD5.getMD5String(oldPasswordEdit.getText().toString().trim());


        String errorInfo = validatePassword(newPassword, confirmPassword);
        if (errorInfo != null) {
            Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(ControlCenter.getInstance().getBaseInfo().loginResult.getMobile());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResultData resultData = ControlCenter.getInstance().getmLoginService().resetPassword("", newPassword, oldPasswordMd5);
                    LogUtil.d("重置密码:" + resultData.toString());
                    // getInt and getString throw if a key is missing. That lands in the catch
                    // below and shows the generic error.
                    int code = resultData.state.getInt("code");
                    String errorMessage = resultData.state.getString("msg");
                    // A code of 1 means success. The new password is then written to resetPass, to
                    // the saved login list entry for the current user name, and to login.p.
                    if (code == 1) {
                        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                        baseInfo.resetPass = newPassword;
                        PluginCommonFunctionUtils.update_loginList(context, baseInfo.loginList, baseInfo.login.getU(), newPassword);
                        baseInfo.login.setP(newPassword);
                        handler.sendEmptyMessage(successWhat);
                    } else {
                        // The local errorMessage shadows the field, so the field is named through
                        // the outer instance.
                        ChangePsdDialog.this.errorMessage = errorMessage;
                        handler.sendEmptyMessage(failWhat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ChangePsdDialog.this.errorMessage = "重置密码出错!";
                    handler.sendEmptyMessage(failWhat);
                }

            }
        }).start();

    }

    private void showLoading(String mobile) {
        // Keeps to a single loading dialog until dismissLoading clears the field.
        if (loadingDialog != null) {
            return;
        }

        loadingDialog = new LoadingBase(context, mobile, "重置密码...");
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "submit")) {
            submitResetPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the dialog to be built with an Activity context; any other Context
        // throws ClassCastException here.
        boolean isLand = isLand((Activity) context);
        if (isLand){
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password_land"));
        }else{
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password"));
        }


        // These must be bound before any click, because validatePassword and submitResetPassword
        // read them directly.
        oldPasswordEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "edit_old_password"));
        newPasswordEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "edit_new_password"));
        confirmPasswordEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "edit_new_password_confirm"));

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(ChangePsdDialog.this);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(ChangePsdDialog.this);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Built without an explicit Looper, so messages run on the thread that constructs the dialog.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == successWhat) {
                dismissLoading();
                Toast.makeText(context, "密码重置成功,请重新登陆", Toast.LENGTH_SHORT).show();
                // Logout runs 2000 ms later on a separate Handler, after the dialogs below are
                // already dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().logout();
                    }
                }, 2000);
                ControlUI.getInstance().mFloatUserDialog.dismiss();
                ControlUI.getInstance().closeSDKUI();
                ChangePsdDialog.this.dismiss();
            } else if (msg.what == failWhat) {
                dismissLoading();
                Toast.makeText(ChangePsdDialog.this.context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
