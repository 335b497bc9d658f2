/*
 * Keeps one shared indeterminate progress dialog with a fixed payment message. getInstance returns
 * null until init runs, and each init replaces the previous dialog.
 */
package com.quadelix.inner.ui.loading;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingPayDialog extends ProgressDialog {
	
	private static LoadingPayDialog instance = null;
	
	public static LoadingPayDialog getInstance(){
		return instance;
	}
	
	public static void init(Context context){
		instance = new LoadingPayDialog(context);
		instance.setMessage("正在运行支付操作");
		// 0 is ProgressDialog.STYLE_SPINNER, which shows a spinning wheel instead of a bar.
		instance.setProgressStyle(0);
		instance.setIndeterminate(true);
	}
	
	private LoadingPayDialog(Context context) {
		super(context);
	}
}
