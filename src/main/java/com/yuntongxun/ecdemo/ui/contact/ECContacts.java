/*
 * A serializable contact record with ids, nickname, remark and a numeric res category;
 * FriendAddActivity receives it as an intent extra. getSortKey derives a one-letter group key from
 * the nickname.
 */
package com.yuntongxun.ecdemo.ui.contact;

import java.io.Serializable;

/**
 * 联系人：contactid 为会话 id，remark 为手机号或头像，res 0 手表、1 家庭成员、2 好友
 */
public class ECContacts implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String contactid;
    private String nickname;
    private String remark;
    private int res;
    private String humaoID;

    public ECContacts() {
    }

    public ECContacts(String contactid) {
        this.contactid = contactid;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getHumaoID() {
        return humaoID;
    }

    public void setHumaoID(String humaoID) {
        this.humaoID = humaoID;
    }

    /**
     * 昵称首字母（大写），不是字母时为 "#"
     */
    public String getSortKey() {
        // A null or empty nickname sorts under "#".
        if (nickname == null || nickname.length() == 0) {
            return "#";
        }
        // For example, "bob" gives "B"; a nickname starting with a digit or a Chinese character
        // stays outside A to Z and gives "#".
        char c = Character.toUpperCase(nickname.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
