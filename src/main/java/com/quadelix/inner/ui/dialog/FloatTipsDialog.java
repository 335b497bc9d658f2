/*
 * Displays a single text, passed in at construction, in a full-width dialog anchored to the bottom
 * with a close button, choosing a landscape or portrait layout.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadelix.inner.utils.PluginResourceUtil;

public class FloatTipsDialog extends BaseDialog implements View.OnClickListener {
	private String text;
	private Context context;
	private TextView tipsTextView;
	public FloatTipsDialog(Context context,String text) {
		super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
		this.context = context;
		this.text=text;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==PluginResourceUtil.getIdResIDByName(getContext(), "float_close")){
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the context passed to the constructor to be an Activity.
		if(isLand((Activity)context)){
			setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_tips_land"));
		}else{
			setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_tips"));
		}
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
		tipsTextView=(TextView)findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_tv_message_content"));
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		// The text field is read only here, so changing it after the dialog has been created has
		// no effect on what is shown.
		tipsTextView.setText(text);
	}
}
