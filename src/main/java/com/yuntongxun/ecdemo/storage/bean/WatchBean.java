/*
 * Holds a pair of strings, SName and WatchNo, with getters, setters and a toString for logging.
 */
package com.yuntongxun.ecdemo.storage.bean;

import java.io.Serializable;

public class WatchBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String SName;
	
	private String WatchNo;

	@Override
	public String toString() {
		return "WatchBean [SName=" + SName + ", WatchNo=" + WatchNo + "]";
	}

	public String getSName() {
		return SName;
	}

	public void setSName(String sName) {
		SName = sName;
	}

	public String getWatchNo() {
		return WatchNo;
	}

	public void setWatchNo(String watchNo) {
		WatchNo = watchNo;
	}
	

}
