/*
 * Holds one boolean that is set in the constructor and read back by isEnabled.
 */
package com.velmefen.seeyou.account.unionlogin;

/**
 * 登陆操作标记
 */
public class LoginFlag{
	
	private boolean enabled = false;
	
	public LoginFlag(boolean enable) {
		this.enabled = enable;
	}
	
	public boolean isEnabled(){
		return enabled;
		
	}

}
