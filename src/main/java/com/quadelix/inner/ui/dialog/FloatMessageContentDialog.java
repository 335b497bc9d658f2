/*
 * Shows the title, creation time and content of one NewsBean in a full-width dialog with a close
 * button, using a landscape or portrait layout.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadelix.inner.bean.NewsBean;
import com.quadelix.inner.utils.PluginResourceUtil;

public class FloatMessageContentDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView dateView;
    private TextView contentView;
    private StringBuilder textBuilder = new StringBuilder();
    private NewsBean news;

    /**
     * news may be null; the text views then keep whatever the layout defines.
     */
    public FloatMessageContentDialog(Context context, NewsBean news) {
        super(context, PluginResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        this.context = context;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        boolean isLand = isLand((Activity) context);
        if (isLand) {
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message_content_land"));
        } else {
            this.setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message_content"));
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(FloatMessageContentDialog.this);
        titleView = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_message_title"));
        dateView = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_message_date"));
        contentView = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "zw_tv_message_content"));
        // Without this check, a null news would throw before the window is sized.
        if (news != null) {
            titleView.setText(news.getTitle());
            dateView.setText(news.getCreate_time());
            contentView.setText(news.getContent());
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
