/*
 * A single shared instance forwards app lifecycle and game events (launch, pause, resume, login,
 * register, role creation, level-up, payment and exit) to the report protocol held by
 * ControlCenter. Most methods return early when isUploadEnabled is false, and register also needs
 * isRegisterEnabled. Only exit, onLaunchApp, onPause and onResume check that a protocol is set
 * before calling it. init copies the "channel_name" meta-data into the shared BaseInfo before
 * passing its platform and game channels to the protocol.
 */
package com.quadelix.inner.maneger;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ralvilia.core.utils.SDKTools;
import com.ralvilia.gamesdk.PayParam;
import com.ralvilia.gamesdk.UnionCallBack;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.database.DaoFactory;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;

public class UploadInfoManager {
	private String platformId;
	private String platformName;
	public String juliang = "juliang";
	public String asgardstudio = "asgardstudio";
	public String gdt = "gdt";
	public String kuaishou = "kuaishou";
	public String baidu = "baidu";
	public String uc = "uc";

	/**
	 * Created lazily by getInstance on its first call and reused afterwards.
	 */
	private static UploadInfoManager instance;
	private Application application;
	private boolean isUploadEnabled = true;
	private boolean isExitCalled = false;
	private boolean isInitialized = false;
	private boolean isRegisterEnabled = true;
	private Context resumeContext;

	private UploadInfoManager() {
	}

	public static UploadInfoManager getInstance() {
		if (instance == null) {
			instance = new UploadInfoManager();
		}
		return instance;
	}

	public void createRole(String type, String serverID, String serverName, String roleID,
                           String roleName, String roleLV, String payLevel, String extendstr) {
		if (!isUploadEnabled) {
			return;
		}
		ControlCenter.getInstance().getReportProtocol().createRole(type, serverID, serverName,roleID,roleName,roleLV,payLevel,extendstr);
	}


	public void exit() {
		if (!isUploadEnabled) {
			return;
		}
		if (ControlCenter.getInstance().getReportProtocol() != null) {
			ControlCenter.getInstance().getReportProtocol().exit();
		}
		LogUtil.d("uploadmanager onExit");
	}

	public void init(final Context context, final BaseInfo info) {
		LogUtil.d("上报init=================UploadInfoManager");
		if (!isUploadEnabled) {
			return;
		}
		// The meta-data value replaces platformChannel only when it is non-empty; otherwise the
		// existing BaseInfo value is passed on unchanged.
		String channel_name = SDKTools.getMetaData(context, "channel_name");
		if (!TextUtils.isEmpty(channel_name)) {
			ControlCenter.getInstance().getBaseInfo().platformChannel = channel_name;
		}
		ControlCenter.getInstance().getReportProtocol().init(context, ControlCenter.getInstance().getBaseInfo().platformChannel,ControlCenter.getInstance().getBaseInfo().gChannnel);
	}


	public void levelUp(String type, String serverID, String serverName, String roleID,
                        String roleName, String roleLV, String payLevel, String extendstr) {
		if (!isUploadEnabled) {
			return;
		}
		// Forwards every argument in the same order it was received, including payLevel and
		// extendstr.
		ControlCenter.getInstance().getReportProtocol().levelUplevelUp(type, serverID, serverName,roleID,roleName,roleLV,payLevel,extendstr);
	}

	/**
	 *	登录调用
	 *
	 */
	public void login(Context context) {
		LogUtil.d("登陆：isUpload = " + isUploadEnabled);
		if (!isUploadEnabled) {
			return;
		}
		ControlCenter.getInstance().getReportProtocol().login(context);
	}

	/**
	 *	应用程序进入时调用
	 *
	 */
	public void onLaunchApp(Context context) {
		if (!isUploadEnabled) {
			return;
		}
		if (ControlCenter.getInstance().getReportProtocol() != null) {
			ControlCenter.getInstance().getReportProtocol().onLaunchApp(context);
		}
	}

	public void onPause(Context context) {
		if (!isUploadEnabled) {
			return;
		}
		LogUtil.i("onPause=================UploadInfoManager");
		if (ControlCenter.getInstance().getReportProtocol() != null) {
			ControlCenter.getInstance().getReportProtocol().onPause(context);
		}
	}

	/**
	 * 保存传入的上下文并转发 onResume
	 *
	 */
	public void onResume(Context context) {
		LogUtil.i("上报onResume=================UploadInfoManager");
		// Unlike the other event methods, onResume does not check isUploadEnabled, so the context
		// is stored and forwarded even when uploading is off. The latest call replaces the stored
		// context.
		resumeContext = context;
		if (ControlCenter.getInstance().getReportProtocol() != null) {
			ControlCenter.getInstance().getReportProtocol().onResume(context);
		}
	}

	/**
	 * pay does not check isUploadEnabled either; it always hands the payment to the protocol.
	 */
	public void pay(final PayParam payParam, final Context context) {
		ControlCenter.getInstance().getReportProtocol().pay(payParam, context, new UnionCallBack() {
			@Override
			public void onSuccess(Object o) {
				// Once the protocol reports success, the locally stored order row with this order
				// ID is deleted. If the protocol reports failure, the row is left in place.
				DaoFactory.getOrderDao(context).delete("orderId=?", new String[] { payParam.getOrderId() });
				LogUtil.i("删除除已处理的订单:" + payParam.getOrderId());
			}

			@Override
			public void onFailure(String msg) {

			}
		});
		LogUtil.i("uploadmanager pay +" + payParam);
	}

	/**
	 *注册
	 */
	public void register(Context context, Object object) {
		// Registration is reported only when both the general upload flag and the register flag
		// are true.
		if (!isUploadEnabled || !isRegisterEnabled) {
			return;
		}
		LogUtil.d("上报register=================UploadInfoManager");

		ControlCenter.getInstance().getReportProtocol().register(context, object);
	}

}
