/*
 * Android Service that keeps one socket to a server whose host and port are stored in the
 * application preferences. connect opens the socket, sends an initial packet and starts a
 * ReadThread. That thread calls back onComplete, which routes each message id and payload to
 * handlePacket, or onError, which schedules a reconnect on a single-thread executor. handlePacket
 * updates preferences, posts EventBus events, schedules the heartbeat or forces a logout.
 * stopConnection and onDestroy tear the pieces down in reverse.
 */
package com.net;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.activity.login.KickTipActivity;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.bean.MsgBean;
import com.utils.LogUtil;
import com.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.Packet;
import net.ReadThread;
import net.SocketListener;
import android.os.Binder;

/**
 * 后台服务，维持与推送服务器的socket连接
 */
public class BackService extends Service implements SocketListener {
	public PowerManager.WakeLock wakeLock;
	private IBinder binder = new XXBinder(this);
	/**
	 * One worker thread, so submitted connect attempts run one at a time.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();
	ReadThread readThread;

	Runnable heartbeatTask = new KeepAliveTask(this);
	Handler handler = new Handler();
	long lastTime = 0;
	/**
	 * Every send and close reads the socket through this reference; a null reference or a cleared
	 * referent counts as no connection.
	 */
	WeakReference<Socket> socketRef;

	Future pendingTask;

	private LocalBroadcastManager broadcastManager;

	public ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Synchronized, so two callers of this method never send at the same moment. It returns false
	 * when there is no socket or the socket is closed or output-shutdown; otherwise it returns
	 * what shortConnection.sendMsg reports.
	 */
	public synchronized boolean sendPacket(byte[] data, int messageId) {
		boolean ret = false;
		if (null == socketRef || null == socketRef.get())
			return ret;

		Socket s = socketRef.get();

		Packet pack = new Packet();
		pack.setMsgId(messageId);
		pack.setSendData(data);
		byte[] header = Util.getPacketHeader();
		// 这几种消息发送时不带头部
		if ((pack.getMsgId() == 16388)
				|| (pack.getMsgId() == 16391)
				|| (pack.getMsgId() == 16393)) {
			header = new byte[0];
		}
		if (!s.isClosed() && !s.isOutputShutdown()) {
			ret = MyApplication.getInstance().shortConnection.sendMsg(s, pack,
					header);
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Opens the connection from the PushSrv and PushSrv_Port preferences (defaults "" and 0) with
	 * a 5000 ms timeout. Any exception, including a failed connect, is printed and yields false.
	 */
	final boolean connect() {
		boolean ret = false;
		try {
			Socket socket = new Socket();
			String address = MyApplication.getInstance().preferences.getString(
					"PushSrv", "");
			int port = MyApplication.getInstance().preferences.getInt(
					"PushSrv_Port", 0);
			socket.connect(new InetSocketAddress(address, port), 5000);
			// socketRef must be set before sendPacket, which returns false while it is null.
			socketRef = new WeakReference<Socket>(socket);

			sendPacket(null, 16384);
			readThread = new ReadThread(socket, this);
			readThread.start();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	final void closeSocket(WeakReference<Socket> s) {
		if (s == null)
			return;
		try {
			Socket socket = s.get();
			if (null == socket)
				return;
			if (!socket.isClosed())
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every message id except 16390 begins with a short result code; for 16390, code stays -1. Any
	 * exception from reading is printed and swallowed, so a malformed packet is simply ignored.
	 */
	public void handlePacket(byte[] recvData, int msgId) {
		try {
			short code = -1;
			BytesReader reader = new BytesReader(recvData);
			if (msgId != 16390) {
				code = reader.readShort();
			}
			switch (msgId) {
			case 16385:
				if (code == 10261) {
					MyApplication.getInstance().preferencesEditor.putBoolean(
							"connect_issuccess", true);
					MyApplication
							.getInstance()
							.preferencesEditor
							.putLong("connect_time", System.currentTimeMillis());
					MyApplication.getInstance().preferencesEditor.commit();
					// The delay is 60 * 1000 * 5 = 300000 ms. The task is posted once here, and
					// stopConnection removes it.
					handler.postDelayed(heartbeatTask, 60 * 1000 * 5L);

					EventBus.getDefault().post(
							new LoginMsgBean(10000));

					MsgBean msgBean = new MsgBean("push_msg");
					EventBus.getDefault().post(msgBean);
				} else if (code == 100) {
					// These reads only advance the reader; the values are discarded before logging
					// out.
					reader.readLong();
					reader.readPaddedString(64);
					reader.readShort();
					reader.readPaddedString(8);
					reader.readPaddedString(64);
					forceLogout();
				} else if (code == 10262) {
					forceLogout();
				}
				break;
			case 16387:

				if (code == 10263) {
					reader.readLong();
					System.currentTimeMillis();
				} else if (code == 100) {
					reader.readLong();
					reader.readPaddedString(64);
					reader.readShort();
					reader.readPaddedString(8);
					reader.readPaddedString(64);
					forceLogout();
				}

				break;

			case 16389:
				// The two values are joined with a dash, so "abc" and 7 give "abc-7".
				String msg = reader.readPaddedString(32);
				long data = reader.readLong();

				String ret = msg + "-" + data;

				Util.onVersionUpdate(ret);

				break;

			case 16400:
				long account = reader.readLong();
				// The connection is stopped for every code. Only the four listed codes also force
				// a logout.
				MyApplication.getInstance().unbindBackService();
				stopConnection();
				LogUtil.logDebug("ProtocolDefine.P2C_KickUser result :"
						+ (int) code);
				if (code == 10267) {
					forceLogout();
				} else if (code == 10268) {
					forceLogout();
				} else if (code == 10244) {
					forceLogout();
				} else if (code == 10245) {
					forceLogout();
				}
				break;

			case 16390:
				LogUtil.logDebug("收到消息~");

				MsgBean msgBean = new MsgBean("push_msg");
				EventBus.getDefault().post(msgBean);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any pending attempt is cancelled with interruption, and a new connectTask is always queued.
	 */
	public void reconnect() {
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = executor.submit(connectTask);
		} else {
			pendingTask = executor.submit(connectTask);
		}
	}

	private final Runnable connectTask = new ReconnectTask(this);

	/**
	 * socketRef is kept after the close; the closed socket makes sendPacket return false.
	 */
	public void stopConnection() {
		handler.removeCallbacks(heartbeatTask);

		if (readThread != null) {
			readThread.release();
		}
		closeSocket(socketRef);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is what the system passes when it restarts a START_STICKY service. In that
		// case the flag is recorded for the stored account and the service is bound again through
		// the application.
		if (intent == null) {
			String account = MyApplication.getInstance().preferences.getString(
					"Account", "");
			MyApplication.getInstance().preferencesEditor.putBoolean(
					"isFromDestroy" + account, true);
			MyApplication.getInstance().preferencesEditor.commit();
			LogUtil.logDebug("intent is null===============");

			MyApplication.getInstance().isServiceBound = MyApplication
					.getInstance().bindService(
							MyApplication.getInstance().backServiceIntent,
							MyApplication.getInstance().serviceConnection,
							BIND_AUTO_CREATE);
		} else {
			LogUtil.logDebug("intent is not null===============");
		}
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);// 取得電源管理器物件
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");// 取得PowerManager.WakeLock物件
		broadcastManager = LocalBroadcastManager.getInstance(this);
		// Below JELLY_BEAN_MR2 the service is put in the foreground with an empty Notification.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(1, new Notification());
		}
	}

	@Override
	public void onComplete(Message message) {
		// The message id travels in what and the payload bytes in obj.
		handlePacket((byte[]) message.obj, message.what);
	}

	@Override
	public void onError(Message message) {
		// readThread is set only by connect, which precedes any callback to this method.
		if (readThread.getIsStart())
			reconnect();
	}

	@Override
	public void onDestroy() {
		LogUtil.logDebug("service onDestroy ===================");
		stopConnection();
		// shutdownNow interrupts a connect attempt still in progress.
		executor.shutdownNow();
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Clears auto-login, token and account, commits them, and posts LoginMsgBean(2). The
	 * KickTipActivity is started only while the app is in the foreground; NEW_TASK is needed
	 * because it is started from the application context, not from an activity.
	 */
	public void forceLogout() {
		MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin",
				false);
		MyApplication.getInstance().preferencesEditor.putString("Token", "");
		MyApplication.getInstance().preferencesEditor
				.putString("Account", "");
		MyApplication.getInstance().preferencesEditor.commit();

		LoginMsgBean loginMsgBean = new LoginMsgBean(2);
		EventBus.getDefault().post(loginMsgBean);
		if (MyApplication.getInstance().isAppForeground()) {
			Intent intent = new Intent(MyApplication.getInstance(), KickTipActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getInstance().startActivity(intent);
		}

	}

	/**
	 * Lets local clients that bind get the running service instance directly.
	 */
	public static class XXBinder extends Binder {
		final BackService service;

		public XXBinder(BackService service) {
			this.service = service;
		}

		public BackService getService() {
			return service;
		}
	}
}
