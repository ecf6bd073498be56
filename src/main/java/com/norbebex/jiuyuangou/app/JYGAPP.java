/*
 * Process-wide application object. On startup it creates the image and apk folders, builds one
 * shared HTTP client, and reads device and version identifiers into static fields. On first run it
 * installs a launcher shortcut. It then installs a crash handler that schedules a relaunch and
 * kills the process. The static path and shortcut helpers can also be called from elsewhere with
 * any Context.
 */
package com.norbebex.jiuyuangou.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.norbebex.jiuyuangou.utils.PreData;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class JYGAPP extends Application {


	public static final String URI_HEAD = "http://www.shop.example";

	/** 手机的IMEI **/
	public static String mIMEI;
	/** 手机的IMSI **/
	public static String mIMSI;
	/** 手机的PhoneNumber - SIM卡上有一个唯一的手机号码 **/
	public static String mPhoneNumber;
	/** 软件版本名 **/
	public static String mSwVersion;

	/** "t" + IMEI **/
	public static String mSid;

	/**
	 * Created in initNetWork. It is backed by a ThreadSafeClientConnManager, so one instance can
	 * serve requests from several threads.
	 */
	public static HttpClient mainHttpClient;
	/** TTID **/
	public static String mTTID;

	public String mSysVersion, mSimOperator;

	/**
	 * Returns true only when the external storage state equals MEDIA_MOUNTED. getParserPath uses
	 * this to choose its base directory.
	 */
	public static boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Sends a launcher install broadcast that wraps this package's launch intent. The title and
	 * icon are looked up by resource name through PackageName, and the "duplicate" extra asks the
	 * launcher not to add a second copy.
	 */
	public static void addShortcut(Context cxt) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = cxt.getPackageManager()
				.getLaunchIntentForPackage(cxt.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		String title = cxt.getString(PackageName.getIntValue(PackageName.STRING_CLASS, "app_name_zh"));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra("duplicate", false); // 不允许创建重复的快捷方式
		// 快捷键图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(cxt,
				PackageName.getIntValue(PackageName.DRAWABLE_CLASS, "logo_lun"));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		
		cxt.sendBroadcast(shortcut);
	}

	/**
	 * The title comes from the package label. If that lookup throws, the exception is swallowed
	 * and the broadcast is still sent with a null name.
	 */
	public static void delShortcut(final Context cxt) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT"); 

		String title = null;
		try {
			final PackageManager pm = cxt.getPackageManager();
			title = pm.getApplicationLabel(pm.getApplicationInfo(
					cxt.getPackageName(), PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title); 

		shortcut.putExtra(
				Intent.EXTRA_SHORTCUT_INTENT,
				cxt.getPackageManager().getLaunchIntentForPackage(cxt.getPackageName()));
		
		cxt.sendBroadcast(shortcut);
	}

	/**
	 * mkdirs also creates any missing parent directories. Its boolean result is ignored, so a
	 * failure here goes unreported.
	 */
	private void dirIsExist() {
		File imagePath = new File(getImageFiles(getApplicationContext()));
		if (!imagePath.exists()) {
			imagePath.mkdirs();
		}
		
		File apkPath = new File(getApkFiles(getApplicationContext()));
		if (!apkPath.exists()) {
			apkPath.mkdirs();
		}
	}

	public static String getApkFiles(Context context) {
		return getParserPath(context) + "/jiufang/jiuyuangou/apk";
	}

	public static String getImageFiles(Context context) {
		return getParserPath(context) + "/jiufang/jiuyuangou/image";
	}

	/**
	 * When storage is mounted, this returns the external storage root. Otherwise it returns the
	 * app cache directory, so getImageFiles becomes cacheDir + "/jiufang/jiuyuangou/image".
	 */
	public static String getParserPath(Context context) {
		String filePath = null;
		if (ExistSDCard()) {
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			filePath = context.getCacheDir().getAbsolutePath();
		}
		return filePath;
	}

	/**
	 * The temporary DefaultHttpClient exists only to supply default params and a scheme registry.
	 * The shared client is then rebuilt on a thread-safe connection manager that uses them.
	 */
	private void initNetWork() {
		HttpParams params;
		DefaultHttpClient httpClient= new DefaultHttpClient();

		ClientConnectionManager manager = httpClient.getConnectionManager();

		params = httpClient.getParams();
		mainHttpClient = new DefaultHttpClient(
				new ThreadSafeClientConnManager(params, manager
						.getSchemeRegistry()), params);
	}

	/**
	 * When getDeviceId returns null, mIMEI, mSid, mIMSI and mTTID stay null. mPhoneNumber is
	 * assigned either way. For a device id "123", mSid becomes "t123". If the version lookup
	 * fails, only a stack trace is printed and mSwVersion stays null.
	 */
	private void initVer() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String temp = telephonyManager.getDeviceId();
		mPhoneNumber = telephonyManager.getLine1Number();
		if (temp != null) {
			mIMEI = temp;
			mSid = "t" + mIMEI;

			mIMSI = telephonyManager.getSubscriberId();
			mTTID = getString(PackageName.getIntValue(PackageName.STRING_CLASS, "ttid"));
			String simOperator = telephonyManager.getSimOperator();
			if (simOperator != null) {
				if (simOperator.equals("46000") || simOperator.equals("46002")
						|| simOperator.equals("46007")) {
					// 中国移动
				} else if (simOperator.equals("46001")) {
					// 中国联通
				} else if (simOperator.equals("46003")) {
					// 中国电信
				}
			}
		}

		mSysVersion = Build.VERSION.RELEASE;

		try {
			mSwVersion = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The folders are created before anything else. Device info is read before the first-run
	 * shortcut check. The crash handler is installed last.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 文件夹是否存在
		dirIsExist();
		
		initNetWork();
		
		initVer();
		
		if(PreData.getIsFirst(getApplicationContext())) {
			addShortcut(getApplicationContext());
		}
		
		// Config.Log is the constant false, so this handler is always installed.
		if(!Config.Log) {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					JYGLog.e(null, ex.toString());
					Intent intent = new Intent();
					// If WelcomeActivity cannot be loaded, getActivityClass exits the process
					// instead of returning.
					intent.setClassName(Config.PackagePath, PackageName.getActivityClass("WelcomeActivity").getName());
					//重新启动程序
					PendingIntent restartIntent = PendingIntent.getActivity(
							getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					// The one-shot alarm is set before System.exit so that it survives the process
					// ending and launches the target activity 1000 ms after the crash.
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
		            System.exit(0);//关闭当前程序
				}
			});
		}
	}
}
