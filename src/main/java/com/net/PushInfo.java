/*
 * Mutable record of one push message with public fields: numeric ids and times start at -1, and
 * strings start empty. toString prints id through cover only, leaving out status, flag, readCount
 * and extra.
 */
package com.net;

public class PushInfo {

	public long id = -1;

	public String from = "";

	public String to = "";

	public byte type = -1;

	public String context = "";

	public long sendTime = -1;

	public String nickname = "";

	public String cover = "";

	public byte status = 0;

	public byte flag = 0;

	public int readCount = 0;

	public String extra = "";


	@Override
	public String toString() {
		return "PushInfo [id=" + id + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", context=" + context + ", sendtime="
				+ sendTime + ", nickname=" + nickname + ", cover=" + cover
				+ "]";
	}



}
