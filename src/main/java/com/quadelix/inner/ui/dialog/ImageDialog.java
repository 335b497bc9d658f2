/*
 * Shows an account and password, saves a screenshot of the dialog one second after creation, and
 * closes itself after five seconds. The screenshot goes to a fixed folder under the external
 * storage Pictures directory, and its path is stored in Constants.SCREEN_SHOT_FILE. A
 * media-scanner broadcast then makes the file visible to gallery apps. If the write fails, a toast
 * asks the user to note the credentials.
 */
package com.quadelix.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.core.utils.SDKTools;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ImageDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView accountText;
	private TextView passwordText;
	private TextView countDownText;
	private TextView walletTipsText;
	private String account, password;

	public ImageDialog(Context context, String account, String password) {
		super(context);
		this.account = account;
		this.password = password;
		this.context = context;
	}

	/**
	 * Captures the decor view's drawing cache, which needs the window to have been drawn first; a
	 * null bitmap skips saving without any message.
	 */
	private void saveScreenshot() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			try {
				String path = Environment.getExternalStorageDirectory().getPath() + "/Pictures/belnoTec";
				// The millisecond timestamp gives each capture its own file name. The chained
				// assignment publishes the path to Constants.SCREEN_SHOT_FILE before the file is
				// written, so it is set even if writing then fails.
				String filePath = Constants.SCREEN_SHOT_FILE = path + File.separator + System.currentTimeMillis() + ".png";
				File dirs = new File(path);
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				File file = new File(filePath);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
				Intent mScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				mScannerIntent.setData(contentUri);
				context.sendBroadcast(mScannerIntent);
			} catch (Exception e) {
				Toast.makeText(context, "截图保存失败，请记下账号密码", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PluginResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_screenshot"));
		accountText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "layout_acount_txt"));
		passwordText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(), "layout_psd_text"));
		countDownText = (TextView) findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"count_down_remain_time"));
		walletTipsText=(TextView)findViewById(PluginResourceUtil.getIdResIDByName(getContext(),"wallet_tips"));

		getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		accountText.setText("账号：" + account);
		passwordText.setText("密码：" + password);
		setCanceledOnTouchOutside(false);
		// Clears the SDK_MOBILELOGIN_FLAG preference each time the dialog is created.
		PluginCommonFunctionUtils.setSharePreferences(context, "SDK_MOBILELOGIN_FLAG", false);
		String packtype = SDKTools.getMetaData(context, "SH_PACKET_TYPE");
		// Wallet tips appear only when the SH_PACKET_TYPE meta-data is "1" or "2"; any other value
		// hides them.
		if ("1".equals(packtype)||"2".equals(packtype)) {
			walletTipsText.setVisibility(View.VISIBLE);
		}else {
			walletTipsText.setVisibility(View.GONE);
		}
		Runnable timerTask = new Runnable() {  
            @Override  
            public void run() {  
            	saveScreenshot();
            }  
		};  
		// The screenshot is taken on the UI thread, which draws the window.
		getWindow().getDecorView().postDelayed(timerTask, 1000);

		// Five-second timer with one-second ticks. onTick receives the remaining milliseconds, so
		// 4990 ms shows "4s" because integer division truncates. onFinish dismisses the dialog
		// whatever the user has done.
		CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long l) {
				countDownText.setText(l / 1000 + "s" + "后自动关闭");

			}

			@Override
			public void onFinish() {
				ImageDialog.this.dismiss();
			}
		};
		countDownTimer.start();

	}

	@Override
	public void onClick(View v) {
	}
}
