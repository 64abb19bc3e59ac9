/*
 * Keeps the account's username, password and country code, persisted in the private "cnf_settings"
 * SharedPreferences, together with an in-memory balance, limit and login flag. The object is a
 * lazily created process-wide singleton. getInstance() without a Context returns null until
 * getInstance(Context) has run once.
 */
package com.ralreno.onconference.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountData {
	public static AccountData instance;
	
	public Context mContext = null;
	public String username = null;
	public String password = null;
	public String countrycode = null;
	public String balance;
	public String limit;
	
	public boolean isLogon = false;
	
	public SharedPreferences sp = null;
	public SharedPreferences.Editor editor = null;
	
	public AccountData(Context context) {
		mContext = context;
		// Saved values are loaded on construction. Missing keys become empty strings, and the
		// country code defaults to "86".
		sp = mContext.getSharedPreferences("cnf_settings", Context.MODE_PRIVATE);
		editor = sp.edit();
		username = sp.getString("username", "");
		password = sp.getString("password", "");
		countrycode = sp.getString("countrycode", "86");
	}
	
	public static AccountData getInstance() {
		return instance;
	}
	
	/**
	 * The Context is used only on the first call. Later calls return the existing instance and
	 * ignore their argument.
	 */
	public static AccountData getInstance(Context context) {
		if (instance == null) {
			instance = new AccountData(context);
		}
		return instance;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String getBalance() {
		return balance;
	}

	public String getCountrycode() {
		return countrycode;
	}

	public String getLimit() {
		return limit;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}
	
	/**
	 * The values are read from the singleton, not from this object. A null or empty balance or
	 * limit gives false. Otherwise both are parsed as ints, so "100" against "50" gives true and
	 * "50" against "50" also gives true. A value that is not an integer throws
	 * NumberFormatException.
	 */
	public boolean isBalanceEnough(){
		String _balance = AccountData.getInstance().getBalance();
		String _limit = AccountData.getInstance().getLimit();
		if(null==_balance || _balance.equals("") || null==_limit || _limit.equals("")){
			return false;
		}
		int balance = Integer.parseInt(_balance);
		int limit = Integer.parseInt(_limit);
		if(balance>=limit){
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isLogon() {
		return isLogon;
	}

	public boolean isPasswordNull() {
		// This relies on the constructor's "" default. It throws if setPassword(null) was called
		// earlier.
		if (getPassword().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isUsernameNull() {
		if (getUsername().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	public void logon() {
		isLogon = true;
	}
	
	public void logout() {
		isLogon = false;
	}
	
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	public void setContext(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The field is updated before the synchronous commit. The return value is the commit result,
	 * and the in-memory value stays changed even when the commit fails. setPassword and
	 * setUsername follow the same pattern.
	 */
	public boolean setCountrycode(String countryCode) {
		this.countrycode = countryCode;
		editor.putString("countrycode", countryCode);
		return editor.commit();
	}
	
	public void setLimit(String limit) {
		this.limit = limit;
	}
	
	public boolean setPassword(String password) {
		this.password = password;
		editor.putString("password", password);
		return editor.commit();
	}
	
	public boolean setUsername(String username) {
		this.username = username;
		editor.putString("username", username);
		return editor.commit();
	}
}
