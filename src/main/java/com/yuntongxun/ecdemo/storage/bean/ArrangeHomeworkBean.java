/*
 * Serializable with a fixed serialVersionUID, so it can travel as an Intent or Bundle extra. All
 * three fields start null and are set only through the plain setters.
 */
package com.yuntongxun.ecdemo.storage.bean;

import java.io.Serializable;

/**
 * 下达的作业：所属群组 id、群组类型和作业内容
 */
public class ArrangeHomeworkBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String type;

	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
