/*
 * Builds an explicit Intent for a component class, and sets a URI parsed from a string as an
 * intent's data.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GetIntentByClass {

	public static Intent getIntentByClass(Context context, Class<?> c) {
		Intent i = new Intent(context, c);
		return i;
	}
	
	public static void intentAddUri(Intent i, String str){
		Uri url = Uri.parse(str);
		i.setData(url);
	}
}
