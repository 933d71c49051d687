/*
 * Carries one group-membership record as plain fields that are only stored and read back.
 * MemberType is the only int field; the rest are strings. toString prints every field by name.
 */
package com.yuntongxun.ecdemo.storage.bean;

import java.io.Serializable;

public class GroupMemberBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String GroupID;// 键ID
	
	private String GroupNo;
	
	private String GroupMember;
	
	/**
	 * An int, so it defaults to 0 when unset, while the string fields default to null.
	 */
	private int MemberType;
	
	private String SName;
	
	private String Gtype;
	
	private  String phone;
	

	@Override
	public String toString() {
		return "GroupMemberBean [GroupID=" + GroupID + ", GroupNo="
				+ GroupNo + ", GroupMember=" + GroupMember + ", MemberType="
				+ MemberType + ", SName=" + SName + ", Gtype=" + Gtype
				+ ", phone=" + phone + "]";
	}
	
	
	public String getGroupID() {
		return GroupID;
	}


	public void setGroupID(String groupID) {
		GroupID = groupID;
	}


	public String getGroupNo() {
		return GroupNo;
	}


	public void setGroupNo(String groupNo) {
		GroupNo = groupNo;
	}


	public String getGroupMember() {
		return GroupMember;
	}


	public void setGroupMember(String groupMember) {
		GroupMember = groupMember;
	}


	public int getMemberType() {
		return MemberType;
	}


	public void setMemberType(int memberType) {
		MemberType = memberType;
	}


	public String getSName() {
		return SName;
	}


	public void setSName(String sName) {
		SName = sName;
	}


	public String getGtype() {
		return Gtype;
	}


	public void setGtype(String gtype) {
		Gtype = gtype;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
}
