package com.tellenix.net.api;

/**
 * 其他服务器的地址及其接口
 */
public class ServiceHosts {

	/**
	 * 考试服务器
	 */
	public static final String examHost = "http://exam.studyhub.example";

	/**
	 * 考试服务器的接口
	 */
	public interface ExamApiService {
	}
}
