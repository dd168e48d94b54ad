/*
 * Holds one request's id, body, target address, reply listener and read timeout; every field
 * starts as zero or null except waitTime, which starts at 30000 ms.
 */
package net;

/**
 * One request for ShortConnection: message id, body, server address and the listener that gets
 * the reply. waitTime bounds each blocking read of the reply, in milliseconds.
 */
public class Packet {
	private int msgId;
	private byte[] sendData;
	private String ip;
	private int port;
	private SocketListener socketListener;
	/**
	 * A public field with no accessor, so callers change it directly before the packet is used.
	 */
	public int waitTime = 30000;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public byte[] getSendData() {
		return sendData;
	}

	public void setSendData(byte[] sendData) {
		this.sendData = sendData;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public SocketListener getSocketListener() {
		return socketListener;
	}

	public void setSocketListener(SocketListener socketListener) {
		this.socketListener = socketListener;
	}
}
