// Stand-in for Umeng's update SDK (not served by any registry): the update information.
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
