// Stand-in for the game-facing SDK's bean (com.ralvilia.gamesdk): the SDK's init answer.
package com.ralvilia.gamesdk;

public class InitResult {
    private String serviceurl;
    private String official_url;
    private String reg_agree_url;
    private String privacy_url;
    private String gameUrl;
    private int gift_comment_open_ts;
    private String xieyistate;
    private int reward_report;
    private int gift_state;
    private String purseState;
    private int mobile_login;
    private int user_login;
    private int user_reg;
    private String header_title;
    private int reg_default;
    private String icpText;
    private String icpUrl;

    public String getServiceurl() {
        return serviceurl;
    }

    public void setServiceurl(String serviceurl) {
        this.serviceurl = serviceurl;
    }

    public void setOfficial_url(String official_url) {
        this.official_url = official_url;
    }

    public String getReg_agree_url() {
        return reg_agree_url;
    }

    public void setReg_agree_url(String reg_agree_url) {
        this.reg_agree_url = reg_agree_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setGift_comment_open_ts(int gift_comment_open_ts) {
        this.gift_comment_open_ts = gift_comment_open_ts;
    }

    public void setXieyistate(String xieyistate) {
        this.xieyistate = xieyistate;
    }

    public void setReward_report(int reward_report) {
        this.reward_report = reward_report;
    }

    public void setGift_state(int gift_state) {
        this.gift_state = gift_state;
    }

    public void setPurseState(String purseState) {
        this.purseState = purseState;
    }

    public void setMobile_login(int mobile_login) {
        this.mobile_login = mobile_login;
    }

    public void setUser_login(int user_login) {
        this.user_login = user_login;
    }

    public void setUser_reg(int user_reg) {
        this.user_reg = user_reg;
    }

    public void setHeader_title(String header_title) {
        this.header_title = header_title;
    }

    public int getReg_default() {
        return reg_default;
    }

    public void setReg_default(int reg_default) {
        this.reg_default = reg_default;
    }

    public String getIcpText() {
        return icpText;
    }

    public void setIcpText(String icpText) {
        this.icpText = icpText;
    }

    public String getIcpUrl() {
        return icpUrl;
    }

    public void setIcpUrl(String icpUrl) {
        this.icpUrl = icpUrl;
    }

}
