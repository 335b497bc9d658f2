/*
 * Reports a role's enter-game event by flattening a GameRoleInfo, plus the channel and UUID from
 * the shared BaseInfo, into a string map and posting it through the encrypted request helper. The
 * reply's state and data objects are returned in an HttpResultData.
 */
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

public class GameEventService extends AccountClient {
    /**
     * 推送用户进入游戏日志
     */

    public HttpResultData reportEnterGame(GameRoleInfo enterGameBean) {
        // Created before the try so that every path, including failure, returns a non-null result,
        // left as constructed if the request or parsing throws.
        HttpResultData resultJson = new HttpResultData();
        try {
            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
            Map<String, String> datas = new HashMap<>();
            datas.put("uid", enterGameBean.getUid());
            datas.put("roleName", enterGameBean.getRoleName());
            datas.put("username", enterGameBean.getUserName());
            datas.put("roleId", enterGameBean.getRoleId());
            datas.put("roleLevel", enterGameBean.getRoleLv());
            datas.put("serverId", enterGameBean.getServerId());
            datas.put("serverName", enterGameBean.getServerName());
            datas.put("payLevel", enterGameBean.getRechargeLV());
            // Numeric getters are turned into strings by concatenating an empty string; the other
            // getters go in as returned, so a null value becomes a null entry in the HashMap.
            datas.put("balance", enterGameBean.getBalance() + "");
            datas.put("moneyNum", enterGameBean.getMoneyNum() + "");
            datas.put("power", enterGameBean.getPower() + "");
            datas.put("gender", enterGameBean.getGender());
            datas.put("professionId", enterGameBean.getProfessionId());
            datas.put("profession", enterGameBean.getProfession());
            datas.put("guildId", enterGameBean.getGuildId());
            datas.put("guildName", enterGameBean.getGuildName());
            datas.put("guildLevel", enterGameBean.getGuildLevel());
            datas.put("guildLeader", enterGameBean.getGuildLeader());
            datas.put("channel", baseInfo.gChannnel);
            // The imeiCode field is filled from BaseInfo's UUID, not from a device identifier read
            // here.
            datas.put("imeiCode", baseInfo.UUID);
            datas.put("extends", enterGameBean.getExtendstr());
            datas.put("type", enterGameBean.getType());
            datas.put("roleZsLevel", enterGameBean.getRoleZsLevel());
            datas.put("roleCreatetime", enterGameBean.getRoleCreateTime());

            String jsonstring = RequestHelper.getInstance().httpPostEncrypted("https://api.gamesdk.example/api/game/event", datas);
            JSONObject jsonObject = new JSONObject(jsonstring);
            // optJSONObject leaves state or data null when the reply lacks that key or holds a
            // non-object there, so callers must check each field before reading it.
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
