/*
 * Holds the display data for one node: its id, name, description, lock flag, test and video totals
 * with their passed counts, and two progress values. Values enter through the ten-argument
 * constructor and can be changed one at a time through the setters. The getters hand them back
 * unchanged; no totals or percentages are derived here.
 */
package com.tellenix.bean;

public class MapTopViewPagerBean extends God {
	private int classId; //节点ID
	private String classDesc; //描述
	private boolean classLock; //是否锁定
	private int testCount;// 考试总数
	private int testOverCount;//通过考试总数
	private int videoCount;//视频总数
	private int videoOverCount;//视频通过总数
	private int videoClassProgress; //视频进度
	private int videoProgressRand; //进度标签
	private String className; //节点名称

	/**
	 * Parameter order is id, description, lock, test total, passed tests, video total, passed
	 * videos, progress, progress label, name. The two strings sit second and last and the seven
	 * ints sit together, so swapped arguments still compile.
	 */
	public MapTopViewPagerBean(int classId, String classDesc, boolean classLock,
			int testCount, int testOverCount, int videoCount, int videoOverCount,
			int videoClassProgress, int videoProgressRand, String className) {
		// No checks are made, so a passed count above its total or a negative progress is stored
		// as given.
		this.classId = classId;
		this.classDesc = classDesc;
		this.classLock = classLock;
		this.testCount = testCount;
		this.testOverCount = testOverCount;
		this.videoCount = videoCount;
		this.videoOverCount = videoOverCount;
		this.videoClassProgress = videoClassProgress;
		this.videoProgressRand = videoProgressRand;
		this.className = className;
	}

	public String getClassDesc() {
		return classDesc;
	}

	public int getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public int getTestCount() {
		return testCount;
	}

	public int getTestOverCount() {
		return testOverCount;
	}

	public int getVideoClassProgress() {
		return videoClassProgress;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public int getVideoOverCount() {
		return videoOverCount;
	}

	public int getVideoProgressRand() {
		return videoProgressRand;
	}

	public boolean isClassLock() {
		return classLock;
	}

	public void setClassDesc(String classDesc) {
		this.classDesc = classDesc;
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

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public void setTestOverCount(int testOverCount) {
		this.testOverCount = testOverCount;
	}

	public void setVideoClassProgress(int videoClassProgress) {
		this.videoClassProgress = videoClassProgress;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public void setVideoOverCount(int videoOverCount) {
		this.videoOverCount = videoOverCount;
	}

	public void setVideoProgressRand(int videoProgressRand) {
		this.videoProgressRand = videoProgressRand;
	}
}
