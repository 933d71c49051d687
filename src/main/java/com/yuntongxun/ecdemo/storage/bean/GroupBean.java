/*
 * Carries one group record as string fields that are only stored and read back, with none checked
 * or derived from another. toString prints every field by name for logging.
 */
package com.yuntongxun.ecdemo.storage.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized GroupBean objects be read back by this class. If
	 * fields change incompatibly and the value stays the same, old data fails or loads with
	 * missing values.
	 */
	private static final long serialVersionUID = 1L;
	
	private String ID;// 键ID
	
	private String GName;
	
	private String GNo;
	
	private String GNote;
	
	private String MemberType;
	
	private String Gaging;
	
	private  String GAdmin;
	
	private String TureName;
	
	
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getGName() {
		return GName;
	}

	public void setGName(String gName) {
		GName = gName;
	}

	public String getGNo() {
		return GNo;
	}

	public void setGNo(String gNo) {
		GNo = gNo;
	}

	public String getGNote() {
		return GNote;
	}

	public void setGNote(String gNote) {
		GNote = gNote;
	}

	public String getMemberType() {
		return MemberType;
	}

	public void setMemberType(String memberType) {
		MemberType = memberType;
	}

	public String getGaging() {
		return Gaging;
	}

	public void setGaging(String gaging) {
		Gaging = gaging;
	}

	public String getGAdmin() {
		return GAdmin;
	}

	public void setGAdmin(String gAdmin) {
		GAdmin = gAdmin;
	}

	public String getTureName() {
		return TureName;
	}

	public void setTureName(String tureName) {
		TureName = tureName;
	}

	@Override
	public String toString() {
		return "GroupBean [ID=" + ID + ", GName=" + GName
				+ ", GNo=" + GNo + ", GNote=" + GNote + ", MemberType="
				+ MemberType + ", Gaging=" + Gaging + ",  GAdmin=" + GAdmin
				+ ", TureName=" + TureName + "]";
	}


}
