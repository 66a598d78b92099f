/*
 * Describes one tab entry by its own id and name, the id and name of its parent, and a lock flag,
 * all set in the constructor and editable through setters.
 */
package com.tellenix.bean;

public class TabBean extends God {
	private int classId; // 自身 id
	private String parentName; // 父 名
	private int parentId; // 父 id
	private boolean classLock; // 是否被锁定
	private String className;// 自身名字

	/**
	 * Arguments run own id, parent name, parent id, lock, own name; both names are strings, so
	 * swapping their positions still compiles.
	 */
	public TabBean(int classId, String parentName, int parentId, boolean classLock, String className) {
		this.classId = classId;
		this.parentName = parentName;
		this.parentId = parentId;
		this.classLock = classLock;
		this.className = className;
	}

	public int getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public int getParentId() {
		return parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public boolean isClassLock() {
		return classLock;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setClassLock(boolean classLock) {
		this.classLock = classLock;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
