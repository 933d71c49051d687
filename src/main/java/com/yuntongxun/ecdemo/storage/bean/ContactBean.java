/*
 * Holds one contact record as plain string fields. handleContactBean turns such a record into an
 * ECContacts entry and saves it through ContactSqlManager. The res field drives that conversion:
 * it chooses the key the contact is looked up by, whether the remark is filled, and the numeric
 * res written to the contact.
 */
package com.yuntongxun.ecdemo.storage.bean;

import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.io.Serializable;

public class ContactBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String TAG = "ContactBean";
	
	/**
	 * Compared with res as text ("1"). It is not final, so assigning a new value changes which
	 * records handleContactBean treats this way.
	 */
	public static int MEMBER = 1;
	
	public static int WATCH = 0;
	
	private String ID;// 键ID
	
	private String code;
	
	private String name;
	
	private String res;
	
	private String images;// 像片 存储地址
	
	private String Birthday;//生日
	
	private String Age;//年龄
	
	private String WHeight; //身高
	
	private String Weight;//体重
	
	private  String phone;

	private String state;
	
	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
	
	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getWHeight() {
		return WHeight;
	}

	public void setWHeight(String wHeight) {
		WHeight = wHeight;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getRes() {
		return res;
	}


	public void setRes(String res) {
		this.res = res;
	}


	@Override
	public String toString() {
		return "ContactBean [ID=" + ID + ", code=" + code + ", name="
				+ name + ", res=" + res + ", images=" + images
				+ ", Birthday=" + Birthday + ", Age=" + Age + ", WHeight="
				+ WHeight + ", Weight=" + Weight + ", phone=" + phone
				+ ", state=" + state + "]";
	}
	
	public static void handleContactBean(ContactBean contactBean){
        boolean isMember = false;
        String mUsername = null;
        String mRecipients;
        // A res of "1" or "2" keys the contact by ID. Any other value keys it by code with an "S"
        // prefix, so res "0" with code "123" gives "S123". A null res throws NullPointerException
        // here, because equals is called on it.
        if(contactBean.getRes().equals(MEMBER+"") || contactBean.getRes().equals("2")){
        	mRecipients = contactBean.getID();
        }else{
        	mRecipients ="S"+contactBean.getCode();
        }
        // Reuses the stored contact for that key when there is one. Fields not set below then keep
        // their stored values on the object passed to insertContact.
        ECContacts contact = ContactSqlManager.getContact(mRecipients);
        if(contact==null) {
            contact = new ECContacts(mRecipients);
        }
        // isMember stays false above, so this branch always runs and the nickname is always the
        // record's name.
        if(!isMember){
        	mUsername = contactBean.getName();
        }
        
        // Only res "1" copies code into the remark. For res "2" or any other value the remark is
        // cleared to null.
        if(contactBean.getRes().equals(MEMBER+"")){
    		String phone =contactBean.getCode();
    		contact.setRemark(phone);
    	}else{
    		contact.setRemark(null);
    	}
        
        contact.setNickname(mUsername);
        // Maps res "2" to 2 and "1" to 1. Any other text maps to 0.
        if("2".equals(contactBean.getRes())){
        	contact.setRes(2);
        }else if("1".equals(contactBean.getRes())){
        	contact.setRes(1);
        }else{
        	contact.setRes(0);
        }
        ContactSqlManager.insertContact(contact);
	}
	
}
