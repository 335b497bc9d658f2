/*
 * Holds an account and password pair plus a tip flag that starts true.
 */
package com.quadelix.inner.base;

import java.io.Serializable;

public class LoginInfo implements Serializable{

	public LoginInfo() {
		this.u = "";
		this.p = "";
	}

	public LoginInfo(String acc, String psw) {
		this.u = acc;
		this.p = psw;
	}
	
	public LoginInfo(String acc, String psw, boolean isTip) {
		this(acc, psw);
		this.isTip = isTip;
	}


	

	private boolean isTip = true;
	
	/**
	 * 账号 
	 */
	private String u = "";	
	/**
	 * 密码
	 */
	private String p = "";


	
    public String getP() {
		return p;
	}
    
    public String getU() {
		return u;
	}
    
    public boolean isTip() {
		return isTip;
	}
    
    public void setP(String p) {
    	
    	// Null is ignored and the previous value kept, so the setters never store null; the two-
    	// and three-argument constructors do store null if given it.
    	if(p == null)
    		return;
    	
		this.p = p;
	}
    
    /**
     * Can only clear the flag; nothing in the class sets it back to true.
     */
    public void setTip() {
		isTip = false;
	}
    
    public  void setU(String u) {
    	
    	if(u == null)
    		return;
    	
		this.u = u;
	}

}
