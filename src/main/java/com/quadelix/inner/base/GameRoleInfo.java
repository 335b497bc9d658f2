/*
 * Carries one player role's account, server, level, wealth, profession and guild data as strings
 * and longs. It is filled mostly through one long constructor and then read or adjusted through
 * getters and setters. The constructor also pulls the device code from the ControlCenter
 * singleton, so that singleton's base info must be in place before any role is built. toString
 * renders a subset of the fields as a JSON-shaped string.
 */
package com.quadelix.inner.base;

import com.quadelix.inner.platform.ControlCenter;

public class GameRoleInfo {
	/**
	 * These initial values are overwritten by the constructor, which assigns every field but
	 * channel; channel keeps its empty-string default unless setChannel is called.
	 */
	private String type = "0";// 类型
	private String uid = ""; // 用户id
	private String userName = ""; // 用户名称
	private String serverId = ""; // 区服ID
	private String serverName = ""; // 区服名称
	private String roleId = ""; // 角色ID
	private String roleName = ""; // 角色名
	private String roleLv = ""; // 等级
	private String rechargeLV = ""; // VIP等级
	private String channel = "";// 渠道
	private String deviceCode = ""; // UUID

	private String extendstr = "";// 角色扩展字段
	private String roleCreateTime=""; //角色创建时间
    private String roleZsLevel="0"; //转生等级

	/**
	 * The constructor copies these longs directly, so they start at whatever the caller passes,
	 * with no range check.
	 */
	private long balance; // 余额
	private long moneyNum; // 元宝
	private long power; // 战力
	private String gender; // 性别
	private String professionId; // 职业ID
	private String profession; // 职业名称
	private String guildId; // 公会ID
	private String guildName; // 公会名称
	private String guildLevel; // 公会等级
	private String guildLeader; // 公会族长
	
	public static final String STATE_ONE = "1";
	public static final String STATE_TWO = "2";
	public static final String STATE_THREE = "3";
	public static final String STATE_FOUR = "4";
	public static final String STATE_FIVE = "5";



	/**
	 * Argument order differs from field order: uid comes before type, and serverID, roleID and
	 * roleLV map to serverId, roleId and roleLv. Strings are stored as given, so a null argument
	 * replaces the empty-string default with null.
	 */
	public GameRoleInfo(String uid, String type, String userName, String serverID, String serverName, String roleID,
			String roleName, String roleLV, String rechargeLV, long balance, long moneyNum, long power, String gender,
			String professionId, String profession, String guildId, String guildName, String guildLevel,
			String guildLeader, String extendstr,String roleCreateTime,String roleZsLevel) {

		this.uid = uid;
		this.type = type;
		this.userName = userName;
		this.serverId = serverID;
		this.serverName = serverName;
		this.roleId = roleID;
		this.roleName = roleName;
		this.roleLv = roleLV;
		this.rechargeLV = rechargeLV;
		this.balance = balance;
		this.moneyNum = moneyNum;
		this.power = power;
		this.gender = gender;
		this.professionId = professionId;
		this.profession = profession;
		this.guildId = guildId;
		this.guildName = guildName;
		this.guildLevel = guildLevel;
		this.guildLeader = guildLeader;
		// Reads UUID from the singleton's base info once, at construction time, so later
		// reassignment there is not reflected; getBaseInfo must return an object here, or this
		// line throws a NullPointerException.
		this.deviceCode = ControlCenter.getInstance().getBaseInfo().UUID;
		this.extendstr = extendstr;
		this.roleCreateTime = roleCreateTime;
		this.roleZsLevel = roleZsLevel;
	}

	/**
	 * Overrides the UUID copied in by the constructor.
	 */
	public void setDeviceCode(String device_Code) {
		this.deviceCode = device_Code;
	}

	public void setExtendstr(String extendstr) {
		this.extendstr = extendstr;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}

	public void setGuildLeader(String guildLeader) {
		this.guildLeader = guildLeader;
	}

	public void setGuildLevel(String guildLevel) {
		this.guildLevel = guildLevel;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public void setMoneyNum(long moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setPower(long power) {
		this.power = power;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setRechargeLV(String rechargeLV) {
		this.rechargeLV = rechargeLV;
	}

	public void setRoleId(String roleID) {
		this.roleId = roleID;
	}

	public void setRoleLv(String roleLV) {
		this.roleLv = roleLV;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverID) {
		this.serverId = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getBalance() {
		return balance;
	}

	public String getChannel() {
		return channel;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getExtendstr() {
		return extendstr;
	}

	public String getGender() {
		return gender;
	}

	public String getGuildId() {
		return guildId;
	}

	public String getGuildLeader() {
		return guildLeader;
	}

	public String getGuildLevel() {
		return guildLevel;
	}

	public String getGuildName() {
		return guildName;
	}

	public long getMoneyNum() {
		return moneyNum;
	}

	public long getPower() {
		return power;
	}

	public String getProfession() {
		return profession;
	}

	public String getProfessionId() {
		return professionId;
	}

	public String getRechargeLV() {
		return rechargeLV;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleZsLevel() {
		return roleZsLevel;
	}

	public void setRoleZsLevel(String roleZsLevel) {
		this.roleZsLevel = roleZsLevel;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	/**
	 * Only way to give channel a value, since the constructor does not set it.
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		// Emits eleven keys in the order uid, type, userName, serverID, serverName, roleID,
		// roleName, roleLV, rechargeLV, device_Code, extendstr, each value wrapped in quotes;
		// balance, power, guild, profession and the rest are left out. For example, uid 42 and
		// type 1 give a string starting {"uid":"42","type":"1".
		return "{\"uid\":\"" + uid + "\",\"type\":\"" + type + "\",\"userName\":\"" + userName + "\",\"serverID\":\""
				+ serverId + "\",\"serverName\":\"" + serverName + "\",\"roleID\":\"" + roleId + "\",\"roleName\":\""
				+ roleName + "\",\"roleLV\":\"" + roleLv + "\",\"rechargeLV\":\"" + rechargeLV
				+ "\",\"device_Code\":\"" + deviceCode + "\",\"extendstr\":\"" + extendstr + "\"}";
	}
}
