/*
 * Android UI helpers for the SDK: showing and hiding one shared progress dialog on the activity's
 * UI thread, opening a URL in an external viewer, and opening an in-app web view through the
 * host's ISdkProtocol. The dialog helpers share the static dialog field; showing dismisses any
 * visible dialog before creating a new one, and hiding clears the field. The web view helper falls
 * back to the external viewer when the host method can't be called.
 */
package com.quadelix.inner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ralvilia.gamesdk.protocol.ISdkProtocol;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;

import java.lang.reflect.Method;

public class UiUtil {
	/**
	 * Holds at most one progress dialog at a time; each show replaces it and hide clears it.
	 */
	private static Dialog progressDialog;
	
	
	/**
     * 隐藏进度Dialog
     * 
     * @param activity
     *            当前的Activity
     */
	public static void hideProgressDialog(final Activity activity)
	{
        // Dialog work is posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            
            public void run() {
            	LogUtil.d("hideProgressDialog: ");
               try {
					if (null != progressDialog) {
						progressDialog.dismiss();
						// Clearing the field makes repeated hide calls do nothing.
						progressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

            }
        });
	}

    public static void jumpBrowser(Context context,String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // If no app can handle the URL, startActivity throws and the exception reaches the caller.
        context.startActivity(intent);
    }

    
	/**
     * 显示进度Dialog
     * 
     */
    public static void showProgressDialog(final Activity activity)
    {
    	activity.runOnUiThread(new Runnable() {
    		
    		public void run() {
                Log.e("TAG", "showProgressDialog: " );
    			// The old dialog is dismissed here and then replaced by the new one created below.
    			if (progressDialog != null && progressDialog.isShowing()) {
    				progressDialog.dismiss();
    			}
    			try {
    				// A finishing activity gets no dialog, and the dismissed old one stays in the
    				// field.
    				if (null == activity || activity.isFinishing()) {
						// 显示dialog的activity已经被销毁
						return;
					}
    				// The style and layout are looked up by name in the plugin package given by
    				// ControlCenter.mPluginPackageName.
    				progressDialog = new Dialog(activity,
    						activity.getResources().getIdentifier("zw_simple_dialog", "style", ControlCenter.mPluginPackageName));
    				progressDialog.setContentView(activity.getResources().getIdentifier("layout_progress_dialog", "layout", ControlCenter.mPluginPackageName));
    				progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

    		}
    	});
    }

    /**
     * 打开内嵌web view
     */
    public static void startWebView(Activity activity, String url) {
        ISdkProtocol sdkProtocol = ControlCenter.getInstance().getSdkProtocol();
        Class aClass = sdkProtocol.getClass();
        LogUtil.d("宿主ISdkProtocol " + aClass.getName());
        try {
            // Looks up a public startWebViewActivity(Activity, String) method on the host's
            // runtime class; if it is missing or the call throws, the catch block opens the URL
            // through jumpBrowser.
            Method startWebViewActivity = aClass.getMethod("startWebViewActivity", Activity.class, String.class);
            startWebViewActivity.invoke(sdkProtocol, activity, url);
            LogUtil.d("宿主ISdkProtocol invoke startWebViewActivity");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("宿主ISdkProtocol 方法不存在 startWebViewActivity");
            jumpBrowser(activity, url);
        }

    }
}
