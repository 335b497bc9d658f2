/*
 * Shows a freshly registered account and password, saves a screenshot of the dialog to shared
 * storage after one second, and after five seconds closes itself and logs in with the same
 * credentials through ControlUI.doLoadingLogin. It also sets SDK_MOBILELOGIN_FLAG false, and shows
 * the wallet tip only when the SH_PACKET_TYPE meta-data is 1 or 2.
 */
package com.quadelix.inner.ui.activity;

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
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;

import java.io.File;
import java.io.FileOutputStream;

public class RegSuccessActivity extends BaseActivity implements View.OnClickListener {

	private String account;
	private String password;
	private TextView accountText;
	private TextView passwordText;
	private TextView countDownText;
	private TextView walletTipsText;

	/**
	 * Reads the window's drawing cache; if that comes back null, nothing is saved and no message
	 * is shown.
	 */
	private void saveScreenshot() {
		View screenshotView = this.getWindow().getDecorView();
		screenshotView.setDrawingCacheEnabled(true);
		screenshotView.buildDrawingCache();

		Bitmap saveBitmap = screenshotView.getDrawingCache();
		if (saveBitmap != null) {
			try {

				String fileDirPath = Environment
						.getExternalStorageDirectory().getPath()
						+ "/Pictures/belnoTec";

				// The file name is the current time in milliseconds, and the same full path is
				// also stored in Constants.SCREEN_SHOT_FILE.
				String filePath = Constants.SCREEN_SHOT_FILE = fileDirPath + File.separator + System.currentTimeMillis() + ".png";

				File fileDir = new File(fileDirPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File savePic = new File(filePath);

				FileOutputStream fos = new FileOutputStream(savePic);

				saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();

				// The media-scanner broadcast makes the new PNG show up in gallery apps.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(savePic);
				intent.setData(uri);
				ControlCenter.getInstance().getmContext().sendBroadcast(intent);
			} catch (Exception e) {
				// Any failure while writing tells the user to note the account and password by
				// hand.
				Toast.makeText(that, "截图保存失败，请记下账号密码", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PluginResourceUtil.getLayoutResIDByName(
				getProxyActivity(), "dialog_layout_screenshot"));
		// The password is read under the key password, while RegActivity pre-fills from pwd.
		account = getIntent().getStringExtra("account");
		password = getIntent().getStringExtra("password");
		accountText = (TextView) findViewById(PluginResourceUtil
				.getIdResIDByName(getProxyActivity(), "layout_acount_txt"));
		passwordText = (TextView) findViewById(PluginResourceUtil
				.getIdResIDByName(getProxyActivity(), "layout_psd_text"));
		countDownText = (TextView) findViewById(PluginResourceUtil
				.getIdResIDByName(getProxyActivity(), "count_down_remain_time"));
		walletTipsText = (TextView) findViewById(PluginResourceUtil
				.getIdResIDByName(getProxyActivity(), "wallet_tips"));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		accountText.setText("账号：" + account);
		passwordText.setText("密码：" + password);

		PluginCommonFunctionUtils.setSharePreferences(
				getProxyActivity(), "SDK_MOBILELOGIN_FLAG", false);
		String metaDataStr = SDKTools.getMetaData(getProxyActivity(), "SH_PACKET_TYPE");
		if("1".equals(metaDataStr) || "2".equals(metaDataStr)) {
			walletTipsText.setVisibility(View.VISIBLE);
		} else {
			walletTipsText.setVisibility(View.GONE);
		}
		// The one-second delay lets the window lay out and draw the filled-in text before
		// saveScreenshot reads its drawing cache.
		Runnable task = new Runnable() {

			@Override
			public void run() {
				saveScreenshot();
			}
		};

		// The screenshot is taken on the UI thread, which draws the window.
		getWindow().getDecorView().postDelayed(task, 1000);
		// 添加定时器
		CountDownTimer countDown = new CountDownTimer(5000, 1000) {

			// After 5000 ms the dialog closes and the shown credentials go straight to login.
			@Override
			public void onFinish() {
				finish();
				ControlUI.getInstance().doLoadingLogin(account, password);
			}

			// millisUntilFinished is divided with truncation, so 4,999 ms left reads 4s后自动关闭.
			@Override
			public void onTick(long millisUntilFinished) {
				countDownText
						.setText(millisUntilFinished / 1000 + "s后自动关闭");

			}
		};
		countDown.start();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View view) {

	}

}
