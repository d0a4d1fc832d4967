/*
 * Closes a possibly null stream, printing any IOException instead of throwing it.
 */
package com.ralvenor.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
	/**
	 * 关闭流
	 *
	 * @param stream 要关闭的流
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
