/*
 * Shows a dialog that confirms a payment amount. The constructor stores the price, and onCreate
 * inflates a layout looked up by name at runtime, writes the price into its text view and makes
 * this dialog the click listener for the confirm and close views. onClick matches the clicked view
 * against the same names: confirm only logs the price and dismisses, and close just dismisses.
 * Back presses and taps outside the dialog leave it open.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.utils.PluginResourceUtil;

@Deprecated
public class YoubiPayConfirmDialog extends Dialog implements
        View.OnClickListener {
    private Context context;
    private TextView priceText;
    private ImageView closeButton;
    private int price;

    public YoubiPayConfirmDialog(Context context, int price) {
        super(context);
        this.context = context;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on every click, so it has to match the name used in onCreate.
        // If the resource is renamed, neither branch matches and the click does nothing.
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "btn_pay_comfirm")) {
            LogUtil.d("确认支付:"+price);
            dismiss();
        }else if(v.getId() == PluginResourceUtil.getIdResIDByName(getContext(),"iv_close")){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_youbi_pay_comfirm"));
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        findViewById(
                PluginResourceUtil
                        .getIdResIDByName(getContext(), "btn_pay_comfirm")).setOnClickListener(this);
        priceText = (TextView) findViewById(
                PluginResourceUtil
                .getIdResIDByName(getContext(), "tv_youbi_price"));
        closeButton = (ImageView) findViewById(
                PluginResourceUtil
                        .getIdResIDByName(getContext(),"iv_close"));
        // Appending "" turns the int into its decimal text, so a price of 30 shows "30". Passing
        // the int to setText(int) directly would treat it as a string resource id.
        priceText.setText(price+"");
        closeButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The empty override swallows the back key, so the dialog cannot be cancelled that way.
     */
    @Override
    public void onBackPressed() {
    }
}
