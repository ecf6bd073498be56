// Stand-in for Umeng's share SDK (not served by any registry): no share service is reached; the text is
// reported as sent (UPDATED) at once.
package com.umeng.api.sns;

import android.app.Activity;

public class UMSnsService {

	public enum SHARE_TO {
		SINA, TENC, RENR
	}

	public enum RETURN_STATUS {
		UPDATED, NETWORK_UNAVAILABLE
	}

	public interface DataSendCallbackListener {
		void onDataSendFailedWithException(UMSNSException exception, SHARE_TO shareTo);

		void onDataSendFinished(RETURN_STATUS status, SHARE_TO shareTo);
	}

	/** The last text shared. */
	public static String lastText;

	public static void share(Activity activity, String text, DataSendCallbackListener listener) {
		lastText = text;
		listener.onDataSendFinished(RETURN_STATUS.UPDATED, SHARE_TO.SINA);
	}
}
