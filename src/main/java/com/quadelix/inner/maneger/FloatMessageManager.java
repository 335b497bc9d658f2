package com.quadelix.inner.maneger;

import android.content.Context;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.bean.NewsBean;
import com.quadelix.inner.bean.YouBiBalanceBean;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding the game news list and the count of unread entries. Read IDs are stored in
 * shared preferences per user, keyed by READED_MESSAGE_ID plus login.getU().
 */
public class FloatMessageManager {

    private static FloatMessageManager sInstance;
    private int newMessageCount = 0;
    public String mBoxPayUrl;
    public YouBiBalanceBean mUserBalance = new YouBiBalanceBean();
    private String redDotKey = "float_message_red";
    private ArrayList<NewsBean> newsList = new ArrayList<>();
    public static final String READED_MESSAGE_ID = "sh_readed_messages_id";
    private String readIds;
    private String readIdsCache;
    private Context context;
    private int spareCount;

    private FloatMessageManager() {
    }

    /**
     * Needs context to be set; requestMessage assigns it before calling this.
     */
    private void loadReadIdsCache() {
        readIdsCache = PluginCommonFunctionUtils.getStringKeyForValue(context, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());
    }

    /**
     * Recounts unread items and rewrites the stored read list. IDs are joined with a trailing '*',
     * e.g. read ids 7 and 9 give "7*9*". Only ids still in the current list are written back, so
     * marks for news no longer returned are dropped from storage.
     */
    private void markReadMessages() {
        newMessageCount = 0;
        readIds = "";
        for (int i = 0; i < newsList.size(); i++) {
            NewsBean newsBean = newsList.get(i);
            if (("*" + readIdsCache).contains("*" + newsBean.getId() + "*")) {
                newsBean.setRead(true);
                readIds = readIds + newsBean.getId() + "*";
            } else {
                //有新消息
                newMessageCount++;
                LogUtil.d("有新消息 newMessageSize =" + newMessageCount);
            }

        }
        PluginCommonFunctionUtils.setSharePreferences(context, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU(), readIds);
        LogUtil.d("信息缓存key=" + (READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU()));
    }


    public static FloatMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatMessageManager();
        }
        return sInstance;
    }

    public int getNewMessageSize() {
        return newMessageCount;
    }

    public ArrayList<NewsBean> getNewsList() {
        return newsList;
    }

    /**
     * Re-reads storage on every call, so it reflects the latest write from markReadMessages or
     * setReadMessageIdsCache.
     */
    public String getReadMessageIdsCache() {
        readIdsCache = PluginCommonFunctionUtils.getStringKeyForValue(context, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());
        return readIdsCache;
    }

    /**
     * Blocking: the post runs on the calling thread. On success with a non-empty array, this
     * replaces newsList and recomputes the unread count. A failure code, a null or empty array, or
     * an exception leaves the previous list and count in place.
     */
    public void requestMessage(Context context) {
        this.context = context;
        loadReadIdsCache();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = baseInfo.gAppKey;
        String gAppId = baseInfo.gAppId;
        String gChannnel = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        JSONObject data = new JSONObject();
        try {

            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String cacheChannel = initInfo.getU8OldChannel();
            if (decryptChannel == null) {
                decryptChannel = "";
            }
            data.put("decryptChannel", decryptChannel);
            data.put("unDecryptChannel", unDecryptChannel);
            data.put("androidVersion", androidVersion);
            data.put("manufacturer", manufacturer);
            data.put("phoneModel", phoneModel);
            data.put("oldChannel", cacheChannel);
            data.put("channel", gChannnel);
            data.put("udid", udid);
            data.put("packageName", packageName);
            // ver_id carries the same value as channel.
            data.put("ver_id", baseInfo.gChannnel);
            String service = "sdk.game.newslist";
            // The sign is computed over this data object, which is then sent unchanged as the data
            // parameter.
            String sign = PluginCommonFunctionUtils.getSignString(service, gAppId, gAppKey, data);
            HttpResultData resultData = new HttpResultData();

            Map<String, String> params = new HashMap<String, String>();
            params.put("service", service);
            params.put("appid", gAppId);
            params.put("androidId", baseInfo.androidId);
            params.put("data", data.toString());
            params.put("sign", sign);

            String content = RequestHelper.getInstance().httpPostEncrypted("https://api.sdk-service.example/api/game/newslist", params);
            JSONObject resultObject = new JSONObject(content);

            resultData.state = resultObject.optJSONObject("state");

            JSONArray jsonArray = resultObject.optJSONArray("data");

            if (resultData.state.optInt("code", 0) == 1) {
                //解析newlist
                if (jsonArray == null) {
                    return;
                }

                if (jsonArray.length() == 0) {
                    return;
                }
                // Cleared only after a non-empty array arrived, so an empty reply keeps the old
                // list.
                newsList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    NewsBean bean = new NewsBean();
                    // A non-object element throws here and is caught below. The list is then left
                    // partly filled, and the unread count is not recomputed.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    bean.setId(object.optString("id"));
                    bean.setTitle(object.optString("title"));
                    bean.setContent(object.optString("content"));
                    bean.setGame_id(object.optString("game_id"));
                    bean.setGame_sub_id(object.optString("game_sub_id"));
                    bean.setVer_id(object.optString("ver_id"));
                    bean.setStatus(object.optString("status"));
                    bean.setCreate_user(object.optString("create_user"));
                    bean.setCreate_time(object.optString("create_time"));

                    newsList.add(bean);
                }
                markReadMessages();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNewMessageSize(int newMessageSize) {
        this.newMessageCount = newMessageSize;
    }

    /**
     * Replaces the list reference only; the unread count is not recomputed.
     */
    public void setNewsList(ArrayList<NewsBean> newsList) {
        this.newsList = newsList;
    }

    /**
     * Writes storage first, then the in-memory copy. Needs the context stored by an earlier
     * requestMessage.
     */
    public void setReadMessageIdsCache(String readMessageIdsCache) {
        PluginCommonFunctionUtils.setSharePreferences(context, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU(), readMessageIdsCache);
        readIdsCache = readMessageIdsCache;
    }

    /**
     * Opens the list through the float window only when at least one entry is unread.
     */
    public void showMessageList(Context context) {
        if (newMessageCount > 0) {
            FloatWindowManager.getInstance().clickFloatWindow();
        }
    }
}
