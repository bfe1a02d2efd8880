/*
 * Gates debug and info logging behind isEnabled, which returns false, so both methods return
 * before reaching Logger.
 */
package com.app.slide.util;

import com.logging.lib.Logger;

public class DebugLog {
	
	public static boolean isEnabled() {
		return false;
	}
	
	public static void logDebug(String message) {
		
		if (!isEnabled())
			return;

		Logger.logFormat(message, new Object[0]);
	}
	
	public static void logInfo(String message) {
		
		if (!isEnabled())
			return;

		Logger.log(message);
		
	}

}
