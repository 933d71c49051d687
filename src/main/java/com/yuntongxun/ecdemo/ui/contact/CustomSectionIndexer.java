package com.yuntongxun.ecdemo.ui.contact;

/**
 * 联系人分组索引（FriendSearchActivity 只声明了该类型的字段）
 */
public class CustomSectionIndexer {
}
