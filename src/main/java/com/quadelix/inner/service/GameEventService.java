package com.quadelix.inner.service;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.account.AccountClient;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports role events for the current session.
 */
public class GameEventService extends AccountClient {
    /**
     * 推送用户进入游戏日志
     */

    public HttpResultData reportEnterGame(GameRoleInfo enterGameBean) {
        HttpResultData resultJson = new HttpResultData();
        try {
            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
            String Uid = enterGameBean.getUid();
            String userName = enterGameBean.getUserName();
            String roleName = enterGameBean.getRoleName();
            String roleId = enterGameBean.getRoleId();
            String roleLv = enterGameBean.getRoleLv();
            String serverId = enterGameBean.getServerId();
            String serverName = enterGameBean.getServerName();
            String rechargeLV = enterGameBean.getRechargeLV();
            // Numeric fields are sent as decimal strings; for example, a balance of 1200 becomes
            // "1200".
            long balance = enterGameBean.getBalance();
            long moneyNum = enterGameBean.getMoneyNum();
            long power = enterGameBean.getPower();
            String gender = enterGameBean.getGender();
            String professionId = enterGameBean.getProfessionId();
            String profession = enterGameBean.getProfession();
            String guildId = enterGameBean.getGuildId();
            String guildName = enterGameBean.getGuildName();
            String guildLevel = enterGameBean.getGuildLevel();
            String guildLeader = enterGameBean.getGuildLeader();
            // Channel comes from BaseInfo, not from the bean.
            String channel = baseInfo.gChannnel;
            // The device UUID is sent under the key imeiCode.
            String deviceCode = ControlCenter.getInstance().getBaseInfo().UUID;
            String extendStr = enterGameBean.getExtendstr();
            String type = enterGameBean.getType();
            String roleZSLevel = enterGameBean.getRoleZsLevel();
            String rolecreatetime = enterGameBean.getRoleCreateTime();

            Map<String, String> datas = new HashMap<>();
            datas.put("uid", Uid);
            datas.put("roleName", roleName);
            datas.put("username", userName);
            datas.put("roleId", roleId);
            datas.put("roleLevel", roleLv);
            datas.put("serverId", serverId);
            datas.put("serverName", serverName);
            datas.put("payLevel", rechargeLV);
            datas.put("balance", balance + "");
            datas.put("moneyNum", moneyNum + "");
            datas.put("power", power + "");
            datas.put("gender", gender);
            datas.put("professionId", professionId);
            datas.put("profession", profession);
            datas.put("guildId", guildId);
            datas.put("guildName", guildName);
            datas.put("guildLevel", guildLevel);
            datas.put("guildLeader", guildLeader);
            datas.put("channel", channel);
            datas.put("imeiCode", deviceCode);
            datas.put("extends", extendStr);
            datas.put("type", type);
            datas.put("roleZsLevel", roleZSLevel);
            datas.put("roleCreatetime", rolecreatetime);

            // Returns only after the reply arrives, so this should run off the UI thread.
            String jsonstring = RequestHelper.getInstance().httpPostEncrypted("https://api.gamesdk.example/api/game/event", datas);
            JSONObject jsonObject = new JSONObject(jsonstring);
            resultJson.state = jsonObject.optJSONObject("state");
            resultJson.data = jsonObject.optJSONObject("data");
            LogUtil.i("enterGame: " + jsonObject.toString());
            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
            return resultJson;
        }
    }
}
