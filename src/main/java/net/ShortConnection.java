/*
 * Sends queued packets over short-lived TCP connections, one per packet, and hands each reply to
 * the packet's listener as an Android Message. send() queues a packet and wakes the worker, and
 * startThread() launches the Send runnable, which polls the queue, connects, writes a frame, reads
 * a reply frame, checks its CRC32 and decompresses it. Frames both ways are four ints (message id,
 * CRC32, full length, sent length) and then the body, which is compressed only when that makes it
 * smaller. The socket and stream fields are shared by the worker's loop body and its finally
 * block, which closes whatever is still open.
 */
package net;

import android.os.Message;

import com.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

public  class ShortConnection {
	//短链接处理类
	private Thread send = null;
	/**
	 * Read at the top of each outer pass of the worker loop, so clearing it stops the worker only
	 * once the current pass ends.
	 */
	boolean isRun = false;
	Socket socket = null;
	OutputStream outStream = null;
	InputStream inStream = null;
	DataOutputStream dos = null;
	DataInputStream dis = null;
	
	/**
	 * Unbounded queue filled by send() from any thread and drained only by the worker's poll.
	 */
	LinkedBlockingQueue<Packet> requestQueue = new LinkedBlockingQueue<Packet>();
	
	/**
	 * 存放消息
	 * @param packet
	 */
	public void send(Packet packet) {
		// The packet is queued before the notify. The worker's isEmpty check runs under the same
		// lock, so it either sees the packet or is already waiting when notifyAll arrives.
		requestQueue.add(packet);
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	public Thread getThread() {
		return send;
	}
	
	/**
	 * Only drops the reference. A running worker keeps going until isRun is false.
	 */
	public void setThread() {
		this.send = null;
	}
	
	public boolean getIsRun() {
		return this.isRun;
	}
	
	
	public void setIsRun(boolean isrun) {
		this.isRun = isrun;
	}
	
	/**
	 * Each call starts another worker on the same queue and shared fields. isRun is set first so
	 * the new loop does not exit at once.
	 */
	public void startThread() {
		//启动线程
		this.isRun = true;
		this.send = new Thread(new Send());
		this.send.start();
	}
	
	/**
	 * Values placed in Message.arg1: SUCCESS_DO for a reply whose CRC matched,
	 * FAILED_SOCKET_EXCEPTION for a CRC mismatch or SocketException, and FAILED_OTHER_EXCEPTION
	 * for any other exception.
	 */
	private final int FAILED_SOCKET_EXCEPTION = -1;
	private final int FAILED_OTHER_EXCEPTION = -2;
	private final int SUCCESS_DO = 0;
	final Object lock = new Object();

	/**
	 * Reads exactly length bytes, looping because one read may return fewer, and throws
	 * EOFException if the stream ends early. The initial capacity is capped at 8192 so a large
	 * claimed length is not allocated up front. With full reads, a length of 20000 takes 8192,
	 * 8192, then 3616 bytes.
	 */
	private byte[] readBody(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid message length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/*****
	 * 发送消息
	 * @param socket 套接字
	 * @param packet 传输的数据
	 * @param keyByte 秘钥字节数组
	 * @return 发送数据是否成功
	 */
	public boolean sendMsg(Socket socket, Packet packet, byte[] keyByte) {
		// Writes the same frame as the worker to a caller's socket, with the CRC over whichever
		// bytes are sent. Any exception is caught, so the caller only sees false.
		boolean success = false;
		try {
				OutputStream outStream = socket.getOutputStream();
				DataOutputStream	dos = new DataOutputStream(outStream);
				int msgId = packet.getMsgId();
				dos.writeInt(msgId);	
				if(RSAHelper.isprint){
					LogUtil.logDebug("长连接send msgId:0x"+Integer.toHexString(msgId));
				}
				//压缩该消息
				CRC32 crc1 = new CRC32();
				byte[] temmpbyte = null;
				// With no body, only keyByte is framed.
				if (packet.getSendData() == null
						|| packet.getSendData().length <= 0) {
					//说明没有Body，也就是说，只发送秘钥
					temmpbyte = RSAUtils.compress(keyByte);
					if(temmpbyte.length<keyByte.length){
						crc1.update(temmpbyte);
						int crc = (int) crc1.getValue();
						dos.writeInt(crc);
					}else{
						crc1.update(keyByte);
						int crc = (int) crc1.getValue();
						dos.writeInt(crc);
					}
					
					dos.writeInt(keyByte.length);//写入未压缩的总的消息的长度
					dos.writeInt(temmpbyte.length);//写入压缩后的总的消息的长度
					if(temmpbyte.length<keyByte.length){
						dos.write(temmpbyte);
					}else if(keyByte.length>0){//只有秘钥的情况
						dos.write(keyByte);
					}
				}else{
					//发送秘钥和消息体
					byte[] msgdata = new byte[keyByte.length+packet.getSendData().length];
					System.arraycopy(keyByte, 0, msgdata, 0, keyByte.length);
					System.arraycopy(packet.getSendData(), 0, msgdata, keyByte.length, packet.getSendData().length);
					temmpbyte = RSAUtils.compress(msgdata);
					if(temmpbyte.length<msgdata.length){//压缩过后的比没压缩过的小才更新crc值
						crc1.update(temmpbyte);//更新crc值
						int crc = (int) crc1.getValue();
						dos.writeInt(crc);
					}else{
						crc1.update(msgdata);//更新crc值
						int crc = (int) crc1.getValue();
						dos.writeInt(crc);
					}
					dos.writeInt(msgdata.length);//写入未压缩的总的消息的长度
					if(temmpbyte.length<msgdata.length){//压缩过后的比没压缩过的小才去写压缩过的数据量
						dos.writeInt(temmpbyte.length);//写入压缩后的总的消息的长度
						dos.write(temmpbyte);
					}else{
						dos.writeInt(msgdata.length);//写入未压缩的总的消息的长度
						dos.write(msgdata);
					}
				}
				dos.flush();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return success;
	}

	public class Send implements Runnable {

		@Override
		public void run() {
			while (isRun) {
				try {
					Packet packet;
					//处理成功后直接取下一条消息，队列为空或出错时才清理并等待
					while ((packet = requestQueue.poll()) != null) {
						try {
							// Kept in the shared field so the finally block can close it if an
							// exception breaks the loop.
							socket = new Socket();
							long connectTime = System.currentTimeMillis();
							
							socket.setTcpNoDelay(true);//true为关
							socket.setSendBufferSize(8096);//设置发送数据的缓冲区大小
							socket.setReceiveBufferSize(8096);//设置接收数据的缓冲区大小
							socket.setKeepAlive(true);//表示是否保持连接
							
							// Connect waits at most 5000 ms. The read timeout then comes from the
							// packet's waitTime. A slower reply throws SocketTimeoutException,
							// which is not a SocketException and so is reported with
							// FAILED_OTHER_EXCEPTION.
							socket.connect(new InetSocketAddress(packet.getIp(), packet.getPort()), 5000);
							
							long connectSuccessTime = System.currentTimeMillis();
							if(RSAHelper.isprint){
								LogUtil.logDebug("socket连接耗时："+(connectSuccessTime-connectTime)+"ms");
							}
							socket.setSoTimeout(packet.waitTime);
							
							outStream = socket.getOutputStream();
							inStream = socket.getInputStream();
							dos = new DataOutputStream(outStream);
							dis = new DataInputStream(inStream);
							
							long sendTime = System.currentTimeMillis();
							//需要考虑压缩问题
							CRC32 crc1 = new CRC32();
							int crc = 0;
							// Compressed bytes are sent only when strictly smaller than the
							// original, and the CRC is taken over the bytes actually written.
							byte[] tmpbyte = RSAUtils.compress(packet.getSendData());
							dos.writeInt(packet.getMsgId());
							if(tmpbyte.length<packet.getSendData().length){
								crc1.update(tmpbyte);
								crc = (int) crc1.getValue();
								dos.writeInt(crc);
							}else{
								crc1.update(packet.getSendData());
								crc = (int) crc1.getValue();
								dos.writeInt(crc);
							}
							if(RSAHelper.isprint){
								LogUtil.logDebug("短连接send msgId:0x"+Integer.toHexString(packet.getMsgId()));
							}
							dos.writeInt(packet.getSendData().length);//写入未压缩的总的消息的长度
							if(tmpbyte.length<packet.getSendData().length){
								dos.writeInt(tmpbyte.length);//写入压缩后的总的消息的长度
								dos.write(tmpbyte);
							}else{
								dos.writeInt(packet.getSendData().length);//写入压缩后的总的消息的长度
								dos.write(packet.getSendData());
							}
							
							dos.flush();
							
							long receiveTime = System.currentTimeMillis();
							if(RSAHelper.isprint){
								LogUtil.logDebug("socket发送数据耗时："+(receiveTime-sendTime)+"ms");
							}
							//读取消息Id
											
							int msgId = dis.readInt();
							long endTime = System.currentTimeMillis();
							if(RSAHelper.isprint){
								LogUtil.logDebug("socket等待时间："+(endTime-receiveTime)+"ms");
							}
							//读取CRC
							int crcbase = dis.readInt();//这个是CRC校验值
							//同时读取消息的长度
							int totalMsgLength = dis.readInt();//这个是未解压的消息的总长度
							int msglength = dis.readInt();//压缩后的消息的总长度
							if(RSAHelper.isprint){
								LogUtil.logDebug("短连接receive msgId:0x"+Integer.toHexString(msgId));
								LogUtil.logDebug("msglength:"+totalMsgLength);
								LogUtil.logDebug("msglengthzip:"+msglength);
							}
							//校验CRC值
							byte[] data = null;
							CRC32 crc2 = new CRC32();
							boolean crcSuccess ;
							// A sent length below the full length marks a compressed body. The CRC
							// is checked on the compressed bytes before they are uncompressed to
							// totalMsgLength.
							if(msglength<totalMsgLength){
								//说明消息体是以压缩的形式传过来的，需要进行解压
								data = readBody(dis, msglength);
								//校验CRC值
								crc2.update(data);
								crc = (int) crc2.getValue();
								if(crc==crcbase){
									crcSuccess = true;
									//解压
									data = RSAUtils.uncompress(data, totalMsgLength);
									//得到解压过的
								}else{
									crcSuccess = false;
								}
								
								
							}else{
								//消息体是以非压缩的形式传过来的，无需进行解压
								data = readBody(dis, totalMsgLength);
								//校验CRC值
								crc2.update(data);
								crc = (int) crc2.getValue();
								if(crc==crcbase){
									crcSuccess = true;
								}else{
									crcSuccess = false;
								}
								
							}
							// Closing and nulling here lets the finally block skip these after a
							// successful exchange.
							if (dos != null) {
								dos.close();
								dos = null;
							}
							if(dis != null)
							{
								dis.close();
								dis = null;
							}
							
							if (socket != null) {
								socket.close();
								socket = null;
							}
													
							// On success, what carries the reply's own id. On a CRC failure it
							// carries the request's id, and obj holds the body bytes as read, not
							// uncompressed.
							Message message = Message.obtain();
							message.obj = data;
							if(crcSuccess){
								message.what = msgId;
								message.arg1 = SUCCESS_DO;
								if (packet.getSocketListener() != null) {
									packet.getSocketListener().onComplete(message);	
								}
							}else{
								message.what = packet.getMsgId();
								message.arg1 = FAILED_SOCKET_EXCEPTION;
								if (packet.getSocketListener() != null) {
									packet.getSocketListener().onError(message);
								}
							}
							
						} catch (SocketException socketException) {
							if(RSAHelper.isprint){
								LogUtil.logDebug("出错的消息id：0x"+Integer.toHexString(packet.getMsgId()));
							}
							socketException.printStackTrace();
							Message message = Message.obtain();
							message.obj = null;
							message.what = packet.getMsgId();
							message.arg1 = FAILED_SOCKET_EXCEPTION;
							if (packet.getSocketListener() != null) {
								packet.getSocketListener().onError(message);
							}
							// After a failure the rest of the queue stays in place. It is picked
							// up once the finally block has released the connection.
							break;

						} catch (Exception exception) {
							Message message = Message.obtain();
							message.obj = null;
							message.what = packet.getMsgId();
							message.arg1 = FAILED_OTHER_EXCEPTION;
							exception.printStackTrace();
							if(RSAHelper.isprint){
								LogUtil.logDebug("出错的消息id：0x"+Integer.toHexString(packet.getMsgId()));
							}
							if (packet.getSocketListener() != null) {
								packet.getSocketListener().onError(message);
							}
							break;
						}
					}
				} finally {
					//释放连接资源并等待新消息
					if (dos != null) {
						try {
							dos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						dos = null;
					}
					if(dis != null)
					{
						try {
							dis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						dis = null;
					}
					
					if (socket != null) {
						try {
							// Shuts down both directions before closing. An IOException here is
							// ignored so the field is still cleared.
							socket.shutdownInput();
							socket.shutdownOutput();
							socket.close();
						} catch (IOException e) {
						}
						socket = null;
					}
					
					// The worker sleeps here while the queue is empty until send() calls
					// notifyAll.
					synchronized (lock) {
						try {
							// Waits only when the queue is empty. Otherwise the outer loop runs
							// again at once and polls the remaining packets.
							if (requestQueue.isEmpty()) {
								lock.wait();
							}
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}
	}
}
