/*
 * Pairs a platform channel string with a game channel string, both settable after construction.
 */
package com.quadelix.inner.base;

public class ChannelInfo {
	
	/**
	 * 渠道号（平台）
	 */
	private String  pChannel;

	/**
	 * 游戏渠道号
	 */
	private String gChannel;

	/**
	 * The game channel comes first here, the reverse of the field order.
	 */
	public ChannelInfo(String gChannel, String pChannel) {
		this.gChannel = gChannel;
		this.pChannel = pChannel;
	}


	public String getPChannel(){
		return  pChannel;
	}

	public String getGChannel(){
		return  gChannel;
	}

	public void setPChannel(String platformChannel){
		this.pChannel = platformChannel;
	}

	public void setGChannel(String gChannel){
		this.gChannel = gChannel;
	}


}
