/*
 * Serializable holder for the server's upgrade reply, passed between components as the Intent
 * extra "data".
 */
package com.solvefen;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

	public boolean success;
	public boolean forced; // 是否强制更新
	public String version; // 版本号
	public String path; // 地址
	public String desc; // 更新说明
	/**
	 * Seconds since the epoch; the tip screen multiplies it by 1000.
	 */
	public long time;
	public long size;
	public String md5;

}
