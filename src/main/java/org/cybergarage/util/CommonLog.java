/*
 * Writes messages to the Android log under a tag held by each instance. Each message is prefixed
 * with the thread id and the source file and line of the first stack frame outside this class. The
 * static enabled switch and logLevel decide whether anything is written. logInfo and logError each
 * write one message, while logException writes the exception followed by one line per stack frame.
 */
package org.cybergarage.util;

import android.util.Log;

public class CommonLog {
	/**
	 * Android用のログ実装共通のログ出力クラス
	 * 使い方は
	 * private final CommonLog mLog = LogFactory.createLog(TAG);
	 * となる
	 */
	// VERBOSE < DEBUG < INFO < WARN < ERROR の順でレベルが高い
	public static boolean enabled = true;
	private static int logLevel = Log.VERBOSE;

	private String tag = "CommonLog";

	public final void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Walks the current stack from the top and returns "[threadId: File.java:line]" for the first
	 * frame that is not native, not in Thread and not in this class, which is the code that called
	 * the logger; returns null if no frame qualifies.
	 */
	private String getCallerLocation() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		if (st != null) {
			for (StackTraceElement ste : st) { // デバッグ間で使いやすいように呼び出し元情報を追加
				// ネイティブメソッドは飛ばす
				if (ste.isNativeMethod()) {
					continue;
				}

				// Thread.getStackTrace 自身も飛ばす
				if (ste.getClassName().equals(Thread.class.getName())) {
					continue;
				}

				// このクラス内のメソッドからの呼び出しも飛ばす
				if (ste.getClassName().equals(this.getClass().getName())) {
					continue;
				}

				return "[" + Thread.currentThread().getId() + ": " + ste.getFileName()
						+ ":" + ste.getLineNumber() + "]";
			}
		}
		return null;
	}
	public final void logInfo(Object message) {
		if (!enabled) {
			return;
		}
		// logLevel starts at VERBOSE, the lowest level, so this check passes unless logLevel is
		// raised.
		if (logLevel <= Log.INFO) {
			CharSequence inline = getCallerLocation();
			String msg;
			if (inline == null) {
				msg = message.toString();
			} else {
				msg = inline + " - " + message;
			}
			Log.i(this.tag, msg);
		}
	}
	public final void logError(Object message) {
		if (!enabled) {
			return;
		}
		if (logLevel <= Log.ERROR) {
			CharSequence inline = getCallerLocation();
			String msg;
			if (inline == null) {
				msg = message.toString();
			} else {
				msg = inline + " - " + message;
			}
			Log.e(this.tag, msg);
		}
	}
	public final void logException(Exception e) {
		if (logLevel <= Log.ERROR) {
			StringBuffer msgB = new StringBuffer();
			String inline = getCallerLocation();
			StackTraceElement[] stack = e.getStackTrace();
			if (inline != null) {
				// 内部エラー発生ライン表記を追加
				msgB.append(inline + " - " + e + "\r\n");
			} else {
				msgB.append(e + "\r\n");
			}
			if (stack != null && stack.length > 0) {
				for (StackTraceElement ste : stack) {
					if (ste != null) {
						msgB.append("[ " + ste.getFileName() + ":" + ste.getLineNumber()
								+ " ]\r\n");
					}
				}
			}

			Log.e(this.tag, msgB.toString());
		}
	}
}
