package com.quadelix.inner.base;

import com.ralvilia.gamesdk.LoginResult;
import com.ralvilia.gamesdk.PayParam;

import java.util.ArrayList;

/**
 * The SDK's session state, one instance owned by ControlCenter. Strings start empty; the device and
 * channel fields are filled by ControlUI.doLoadingInit, the session by a login.
 */
public class BaseInfo {
    public String gAppId = "";
    public String gAppKey = "";
    public String gChannnel = "";
    public String UUID = "";
    public String gSessionId = "";
    public String packageName = "";
    public String androidId = "";
    public String sdkVersion = "4.384";
    public String gIMSI1 = "";
    public String gIMSI2 = "";
    public String oaId = "";
    public String ttdid = "";
    public String ttiid = "";
    public String ttssid = "";
    public String platformChannel = "";
    public String gameVer = "";
    public String resetPass = "";
    public String regName = "";
    public boolean gIsAutoLogin;
    public boolean showRedPoint;
    public boolean WxPayFlag;
    public LoginResult loginResult;
    public LoginInfo login = new LoginInfo();
    public ArrayList<LoginInfo> loginList = new ArrayList<LoginInfo>();
    public GameRoleInfo extraData;
    public PayParam payParam;
}
