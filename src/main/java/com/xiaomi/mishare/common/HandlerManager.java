/*
 * Hands out Handlers of two kinds: one bound to the main looper, and one per name backed by its
 * own started HandlerThread. Callers use a name to post work to that background thread. Both kinds
 * are created on first request and reused after that.
 */
package com.xiaomi.mishare.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public final class HandlerManager {
	private static Handler mainHandler;
	private static ConcurrentHashMap handlers;
	/**
	 * Maps each named Handler to the HandlerThread that runs its looper.
	 */
	private static ConcurrentHashMap handlerThreads;

	static {
		HandlerManager.handlers = new ConcurrentHashMap();
		HandlerManager.handlerThreads = new ConcurrentHashMap();
	}

	public HandlerManager() {
	}

	public static Handler getMainHandler() {
		Handler handler;
		if (HandlerManager.mainHandler == null) {
			HandlerManager.mainHandler = new Handler(Looper.getMainLooper());
			handler = HandlerManager.mainHandler;
		}
		else {
			handler = HandlerManager.mainHandler;
		}

		return handler;
	}

	public static Handler getHandler(String name) {
		Handler handler = (Handler) HandlerManager.handlers.get(name);
		if (handler == null) {
			// The thread is started before getLooper, which waits until the thread's looper is
			// ready.
			HandlerThread thread = new HandlerThread(name);
			thread.start();
			Handler newHandler = new Handler(thread.getLooper());
			HandlerManager.handlers.put(name, newHandler);
			HandlerManager.handlerThreads.put(newHandler, thread);
			handler = newHandler;
		}

		return handler;
	}
}
