/*
 * Resets the account password from a phone number, an SMS code and a new password entered twice.
 * Clicking the code button validates the phone and calls sendAuthCode. That method stamps the
 * static uiState.timeAuth, sends the request on a worker thread and starts a one-second Timer
 * whose ticks drive a 120-second countdown on the button. Submitting validates every field and
 * runs resetPasswordByMobile on a worker thread, which saves the new password locally on success.
 * Workers and the Timer report back only through the handler, which closes the SDK UI and logs out
 * two seconds after success.
 */
package com.quadelix.inner.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.loading.LoadingBase;
import com.quadelix.inner.ui.uiState;
import com.quadelix.inner.ui.uiUtils;
import com.quadelix.inner.utils.PhoneUtils;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.quadelix.inner.utils.StringHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChangePsdByPhoneDialog extends BaseDialog implements View.OnClickListener{

    private Context context;

    private Dialog loadingDialog;

    private EditText pwdEdit;

    private EditText pwdConfirmEdit;

    private EditText phoneEdit;

    private EditText codeEdit;

    private EditText newPwdConfirmEdit;

    private Button codeButton;

    /**
     * Holds only the most recent Timer; the handler cancels it once the countdown reaches zero.
     */
    private Timer timer;

    public ChangePsdByPhoneDialog(Context context) {
        super(context,PluginResourceUtil.getStyleResIDByName(context,"zw_dialogFullScreen"));
        this.context = context;
    }

    /**
     * Written by worker threads just before they post msgFailure or leave it unset, and read by
     * the handler when it shows the toast.
     */
    private String message = "";
    private final int msgSuccess = 2;
    private final int msgFailure = 3;
    private final int msgTick= 1;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the dialog. Messages
     * from the worker and Timer threads are therefore handled there rather than on those threads.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case msgSuccess:
                    dismissLoading();
                    Toast.makeText(context, "密码重置成功,请重新登陆", Toast.LENGTH_SHORT).show();


                    // Logout is delayed 2000 ms while the dialogs below close at once, so the
                    // session ends two seconds after the toast appears.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            ControlCenter.getInstance().logout();
                        }
                    }, 2000);

                    ControlUI.getInstance().mFloatUserDialog.dismiss();
                    ControlUI.getInstance().closeSDKUI();
                    ChangePsdByPhoneDialog.this.dismiss();
                    break;
                case msgFailure:
                    dismissLoading();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    break;
                case msgTick:
                    long now = System.currentTimeMillis();
                    // Gives the seconds left in the 120-second window since uiState.timeAuth. A
                    // code requested 30000 ms ago gives (120000 - 30000) / 1000 = 90. A timeAuth
                    // of 0 gives a large negative number, which re-enables the button and stops
                    // the timer.
                    int second = (int)((120*1000-now+uiState.timeAuth)/1000);
                    updateAuthButton(second);
                    if(second<=0){
                        if(timer!=null){
                            timer.cancel();
                        }
                    }
                    break;
                default:
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //密码校验
    private  String validateInput(String phone,String pwd,String pwdConfirm,String code) {

        // Checks run in a fixed order and only the first failing message is returned; null means
        // every check passed. Inputs arrive trimmed, so hasSpace only catches spaces inside the
        // password. A code needs at least 4 characters.
        if (!PhoneUtils.isChinaPhoneLegal(phone)){
            return "手机号不正确";
        }
        if (TextUtils.isEmpty(pwd)) {
            return "密码不能为空！";
        }else if(pwd.length()<6){
            return "密码不能低于6位字符";
        }else if(StringHelper.hasSpace(pwd)){
            return "密码中不能包含空格";
        }
        else if (!pwd.equals(pwdConfirm)) {
            return "两次密码不一致";
        }else if(TextUtils.isEmpty(code)){
            return "验证码不能为空";
        }
        else if (code.length() < 4) {
            return "验证码错误";
        }
        return null;
    }



    /**
     * 关闭加载对话框
     */
    private void dismissLoading(){
        // Clearing the field lets showLoading create a fresh dialog for the next request.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void  resetPassword(){
        String pwd = pwdEdit.getText().toString().trim();
        String pwdConfirm = pwdConfirmEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String error = validateInput(phone,pwd,pwdConfirm,code);
        if(error!=null){
            Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
            return;
        }else {
            // The loading dialog is labelled with the mobile saved at login, not the phone typed
            // here.
            showLoading(ControlCenter.getInstance().getBaseInfo().loginResult.getMobile());
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs off the UI thread. Any exception, including a missing code or msg
                        // in state, becomes the generic failure message.
                        HttpResultData paramsResultData = ControlCenter.getInstance().getmLoginService().resetPasswordByMobile(phone,code,pwd);
                        LogUtil.d("重置密码:" + paramsResultData.toString());
                        int resultCode = paramsResultData.state.getInt("code");
                        String msg = paramsResultData.state.getString("msg");
                        if(resultCode==1){
                            // The new password is stored in three places before success is posted:
                            // resetPass, the saved login list entry for the current user name, and
                            // the in-memory login object.
                            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                            baseInfo.resetPass = pwd;
                            PluginCommonFunctionUtils.update_loginList(context, baseInfo.loginList, baseInfo.login.getU(), pwd);
                            baseInfo.login.setP(pwd);//更新login内存中的密码
                            handler.sendEmptyMessage(msgSuccess);
                        }else{
                            message = msg;
                            handler.sendEmptyMessage(msgFailure);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = "重置密码出错!";
                        handler.sendEmptyMessage(msgFailure);
                    }
                }
            }).start();
        }
    }

    /**
     * 获取手机验证码
     */
    private void sendAuthCode(final String curPhone,boolean isInit) {
        // The 120-second window both limits requests and drives the countdown. With isInit, the
        // call only resumes ticking when the last request is under 120 s old. Otherwise, a request
        // made within the window is refused.
        long now = System.currentTimeMillis();
        if(isInit){
            if(now-uiState.timeAuth>120*1000){
                return;
            }
        }else{
            // Because timeAuth is static, a code requested from an earlier instance of this dialog
            // still blocks a new request here.
            if(now-uiState.timeAuth>120*1000){
                uiState.timeAuth = now;
            }else{
                return;
            }
            // The request runs on a worker thread. A failure is shown through msgFailure and
            // clears the timestamp, so the countdown started below ends at its next tick.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String res = ControlCenter.getInstance().getmLoginService().sendAuthMsg(curPhone);
                    // An empty response posts nothing, so the countdown keeps running.
                    if(!TextUtils.isEmpty(res)){
                        try{
                            JSONObject jBody = new JSONObject(res);
                            JSONObject jstate = jBody.getJSONObject("state");
                            int code = jstate.getInt("code");
                            String msg = jstate.getString("msg");
                            if(code!=1){
                                message = msg;
                                uiState.timeAuth = 0;
                                handler.sendEmptyMessage(msgFailure);
                            }
                        }catch (Exception e){
                            message = "获取验证码出错!";
                            uiState.timeAuth = 0;
                            handler.sendEmptyMessage(msgFailure);
                        }
                    }
                }
            }).start();
        }
        // Ticks start immediately and repeat every 1000 ms, each posting msgTick so the button
        // updates on the handler's thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(msgTick);
            }
        }, 0, 1000);

    }
    /**
     * 更新验证码按钮状态
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateAuthButton(int second){
        // Above zero, the button shows the remaining seconds and stays disabled; at zero or below
        // it returns to its request state.
        if(second>0){
            codeButton.setBackground(uiUtils.createAuthDrawableN());
            codeButton.setText(second+"秒内有效");
            codeButton.setEnabled(false);
        }else{
            codeButton.setBackground(uiUtils.createAuthDrawable());
            codeButton.setText("获取验证码");
            codeButton.setEnabled(true);
        }
    }

    /**
     * 显示正在重置密码Dialog
     */
    private void showLoading(String username){
        // Returns early while a loading dialog exists, so a second submit does not stack another
        // one.
        if(loadingDialog != null){
            return;
        }
        loadingDialog = new LoadingBase(context,username,"重置密码...");
        loadingDialog.show();
    }



    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on each click and compared with the clicked view's
        // id.
        if(v.getId()==PluginResourceUtil.getIdResIDByName(getContext(),"float_close")){
            dismiss();
        }else if(v.getId()==PluginResourceUtil.getIdResIDByName(getContext(),"submit")){//重置密码
            resetPassword();
        }else if(v.getId()==PluginResourceUtil.getIdResIDByName(getContext(),"btn_get_code")){//获取验证码
            String phone = phoneEdit.getText().toString().trim();
            // The phone is checked here as well as in validateInput, so a code is only requested
            // for a number that passes isChinaPhoneLegal.
            if(!PhoneUtils.isChinaPhoneLegal(phone)){
                Toast.makeText(context,"手机号不正确", Toast.LENGTH_SHORT).show();
            }else{
                sendAuthCode(phone,false);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting context to Activity requires the dialog to be built from an Activity; the
        // orientation picks between the landscape and portrait layouts.
        if(isLand((Activity) context)){
            setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password_by_phone_land"));
        }else{
            setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password_by_phone"));
        }
        pwdEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"et_pwd"));
        pwdConfirmEdit = (EditText)findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"et_pwd_2"));
        phoneEdit = (EditText)findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"et_phone"));
        codeEdit = (EditText)findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"et_code"));
        codeButton = (Button)findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"btn_get_code"));
        codeButton.setOnClickListener(this);
        newPwdConfirmEdit = (EditText)findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"edit_new_password_confirm"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"float_close")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"submit")).setOnClickListener(this);
        // Full width, wrap-content height and bottom gravity place the dialog along the screen's
        // lower edge over a transparent window background.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Resumes a countdown still running from an earlier request; the null phone is never used
        // on this path.
        sendAuthCode(null,true);
    }
}
