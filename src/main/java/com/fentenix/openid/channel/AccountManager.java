package com.fentenix.openid.channel;

import com.fentenix.openid.channel.core.UserInfo;

/***
 * 账号管理: the logged-in user, the account server and the embedding app's exit listener.
 *
 */
public class AccountManager {
	/** Set by the app that embeds the screens. */
	public static String appId;
	/** The account server; every request's action is appended to it. */
	public static String serverUrl = "http://127.0.0.1:8800/";

	/**
	 * Created lazily by getInstance, so every screen shares one login and one exit listener.
	 */
	private static AccountManager instance;

	private UserInfo userInfo;
	private ExitListener exitListener;

	/**
	 * Synchronized so two threads calling it first at the same time still get the same manager.
	 */
	public static synchronized AccountManager getInstance(){
		if(instance == null){
			instance = new AccountManager();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Drops only the user; the exit listener stays set.
	 */
	public void logout(){
		userInfo = null;
	}

	public ExitListener getExitListener() {
		return exitListener;
	}

	public void setExitListener(ExitListener exitListener) {
		this.exitListener = exitListener;
	}

	/**
	 * Told when the account screens are left; the user is null once logged out.
	 */
	public interface ExitListener {
		void onExit(UserInfo userInfo);
	}
}
