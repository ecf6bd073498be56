// Stand-in for Umeng's share SDK (not served by any registry).
package com.umeng.api.sns;

public class UMSNSException extends Exception {
	public UMSNSException(String message) {
		super(message);
	}
}
