/*
 * Holds one group list row: a head image, a group name and a description, each set once by the
 * constructor and then only read.
 */
package com.yuntongxun.ecdemo.ui.chatting.model;

/**
 * 群列表的一行：头像、群名和说明
 */
public class GroupModel {

    private String groupHeadImg;
    private String groupName;
    private String content;

    /**
     * Arguments are stored as given, and null is not rejected.
     */
    public GroupModel(String groupHeadImg, String groupName, String content) {
        this.groupHeadImg = groupHeadImg;
        this.groupName = groupName;
        this.content = content;
    }

    public String getGroupHeadImg() {
        return groupHeadImg;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getContent() {
        return content;
    }
}
