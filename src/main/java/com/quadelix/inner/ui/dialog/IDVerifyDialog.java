/*
 * Collects a real name and ID number, sends them to LoginService on a background thread, and
 * reports the outcome through a Handler. On response code 1 the worker records the user as
 * verified in the "trueNameList" preference, updates BaseInfo's name and adult flag, and notifies
 * ControlCenter. The Handler then closes the SDK UI and refreshes the red-point state in
 * FloatHomeActivity and in the registered FloatUserDialog. Any other code, or any exception, shows
 * a toast instead. Both input fields clear when their right-hand icon is tapped.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvilia.core.utils.SPUtil;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.service.LoginService;
import com.quadelix.inner.ui.activity.FloatHomeActivity;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.json.JSONObject;

public class IDVerifyDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private EditText trueNameEdit, idCardEdit;
    /**
     * Server or error text written by the worker thread and read by the Handler for the failure
     * toast.
     */
    private String message = "";
    /**
     * Last submitted name, kept so the Handler can store it in BaseInfo on success.
     */
    private String trueName = "";
    /**
     * Bound to the looper of the thread that constructs the dialog, so handleMessage runs there;
     * msg.what carries the response code.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1 counts as success; for example, a code of 0 or 2 takes the else branch
            // and toasts the server's msg.
            if (msg.what == 1) {
                ControlUI.getInstance().closeSDKUI();
                Toast.makeText(context, "实名认证成功", Toast.LENGTH_SHORT).show();
                ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(trueName);
                if(context instanceof FloatHomeActivity){
                    ((FloatHomeActivity)context).setRedPointState();
                }
                if(ControlUI.getInstance().mFloatUserDialog!=null){
                    ControlUI.getInstance().mFloatUserDialog.setRedState();
                }
                dismiss();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public IDVerifyDialog(Context context) {
        super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        // Close and submit have different ids, so only one branch runs. Submission requires both
        // fields to be non-empty, and their content is not checked further here.
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "submit")) {
            if(TextUtils.isEmpty(trueNameEdit.getText().toString())){
                Toast.makeText(context, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(idCardEdit.getText().toString())){
                Toast.makeText(context, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            submitVerification();
        }
    }

    private void submitVerification() {
        // The inputs are read on the UI thread before the worker starts, so the thread works with
        // fixed values.
        trueName = trueNameEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();
        final BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getUser_name needs a non-null loginResult; if it is null, the exception
                    // takes the catch path and shows the generic error.
                    String result = new LoginService().IDVerification(baseInfo.loginResult.getUser_name(), trueName, idCard);
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getJSONObject("state").getInt("code");
                    message = obj.getJSONObject("state").getString("msg");
                    if (code == 1) {
                        SPUtil spUtil = new SPUtil(context, "trueNameList");
                        spUtil.putString(baseInfo.login.getU(), "1");
                        // getInt throws if is_adult or age is missing, which leads to the catch
                        // branch's error toast after the preference has already been written.
                        int is_adult = obj.getJSONObject("data").getInt("is_adult");
                        int age = obj.getJSONObject("data").getInt("age");
                        baseInfo.loginResult.setTrueName(trueName);
                        baseInfo.loginResult.setAdult(is_adult);
                        ControlCenter.getInstance().onIDVerification();
                    }
                    // Success is shown only once the name and adult flag are stored.
                    handler.sendEmptyMessage(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as a parse error or a missing state field, reports through
                    // what 0 with a fixed message.
                    message = "实名认证出错!";
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        if (isLand((Activity) context)) {
            setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_idverify_land"));
        } else {
            setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_idverify"));
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        trueNameEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "edit_trueName"));
        idCardEdit = (EditText) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "edit_idcard"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // Tapping the right-hand drawable clears the field
        trueNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; without one, the
                // touch is left entirely to the EditText.
                Drawable drawable = trueNameEdit.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            return false;
                        case MotionEvent.ACTION_UP:
                            // The hit zone is the icon's width just inside the right padding: with
                            // width 600, padding 20 and a 40 px icon, an ACTION_UP at x above 540
                            // clears the text.
                            if (event.getX() > trueNameEdit.getWidth()
                                    - trueNameEdit.getPaddingRight()
                                    - drawable.getIntrinsicWidth()) {
                                trueNameEdit.setText("");
                            }
                            // Returning false in every case lets the EditText still handle the
                            // touch for focus and cursor placement.
                            return false;
                    }

                }
                return false;
            }
        });
        idCardEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same hit test as the name field; here ACTION_UP falls through to the shared
                // return false.
                Drawable drawable = idCardEdit.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            return false;
                        case MotionEvent.ACTION_UP:
                            if (event.getX() > idCardEdit.getWidth()
                                    - idCardEdit.getPaddingRight()
                                    - drawable.getIntrinsicWidth()) {
                                idCardEdit.setText("");
                            }
                    }
                    return false;
                }
            }
        });
    }
}
