/*
 * Shows a payment tips dialog whose pay button shows a short "unavailable" toast and then
 * dismisses, while the close icon only dismisses. Both views are wired in onCreate through
 * resource names resolved at runtime, and onClick matches against those same names. Back presses
 * and taps outside the dialog are ignored.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadelix.inner.utils.PluginResourceUtil;

@Deprecated
public class YoubiPayTipsDialog extends Dialog implements
        View.OnClickListener {

    private Context context;
    private ImageView closeButton;

    public YoubiPayTipsDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "btn_pay")) {
            // The toast uses the context stored by the constructor rather than getContext(), so it
            // can still appear after the dialog is dismissed on the next line.
            Toast.makeText(context,"不可用",Toast.LENGTH_SHORT).show();
            dismiss();
        }else if(v.getId() == PluginResourceUtil.getIdResIDByName(getContext(),"iv_close")){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_youbi_pay_tips"));
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        findViewById(
                PluginResourceUtil
                        .getIdResIDByName(getContext(),"btn_pay")).setOnClickListener(this);
        closeButton = (ImageView) findViewById(
                PluginResourceUtil
                        .getIdResIDByName(getContext(),"iv_close"));
        closeButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Empty on purpose, so the back key cannot close this dialog.
     */
    @Override
    public void onBackPressed() {
    }



}
