/*
 * Called by ReadThread on its reading thread rather than the main thread, so a listener that
 * updates views must switch threads first.
 */
package net;

import android.os.Message;

/**
 * Receives the outcome of a socket exchange. onComplete gets what = message id of the reply,
 * obj = body; onError gets what = id of the request and arg1 < 0 (see ShortConnection).
 */
public interface SocketListener {
	void onComplete(Message message);

	void onError(Message message);
}
