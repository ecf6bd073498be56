/*
 * Downloads one product picture in the background into the image cache directory, then draws it as
 * the background of an ImageView. The caller builds the task with the target view, the product id
 * and the directory, sets the size suffix with setImageSize, and then calls execute with the
 * picture URL. The size must be set first, because doInBackground builds the request URL from it.
 * The response body is written to a ".temp" file and renamed to its final cache name only when it
 * passes the status and size check. onPostExecute draws the picture only if the view's tag still
 * equals the id.
 */
package com.norbebex.jiuyuangou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.norbebex.jiuyuangou.app.JYGAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyImagUtils extends AsyncTask<String, Void, File> {
	private static final String TAG = "MyImagUtils";
	/**
	 * Connect and read timeouts in milliseconds.
	 */
	private int mCoTimeOut = 10000;
	private int mSoTimeOut = 30000;

	private ImageView mImageView;
	private String imageSize;
	private String imageFiles;
	private String id;
	
	/**
	 * Suffixes that currUrlPath appends, naming which picture variant is requested and which cache
	 * file it is stored under.
	 */
	public static final String BIG = "_b.jpg";
	public static final String SMALL = "_100x100.jpg";
	private static final long ERR_LENGTH = 1144;
	public static final int BUFFER = 8192;
	
	/**
	 * 
	 * @param imageView	图片
	 * @param id		标记id的新元素
	 * @param filesPath	文件路径
	 */
	public MyImagUtils(ImageView imageView, String id, String filesPath) {
		mImageView = imageView;
		this.id = id;
		this.imageFiles = filesPath;
	}

	/**
	 * Cuts the url (or its file name) after the first "jpg" and appends the image size suffix.
	 */
	public static String currUrlPath(String url, String imageSize, boolean isFileName) {
		String filename = isFileName ? getFileName(url): url;
		// split drops trailing empty strings, so a name that ends in "jpg" yields one part and is
		// kept whole. For example, "x.jpg" with SMALL gives "x.jpg_100x100.jpg", while "x.jpg?s=1"
		// is first cut to "x.jpg".
		String[] split = filename.split("jpg");
		if(split.length > 1)
			filename = filename.substring(0, filename.indexOf("jpg") + 3);
		filename = filename + imageSize;
		return filename;
	}
	
	public static Bitmap getBitmapByFile(File file) throws FileNotFoundException{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		FileInputStream in = new FileInputStream(file);
		// decodeStream returns null when the file cannot be decoded as an image.
		Bitmap bm = BitmapFactory.decodeStream(in, null,options);
		try {
			in.close();
		} catch (IOException e) {
			JYGLog.e(TAG, e.toString());
		}
		return bm;
	}
	public static String getFileName(String url) {
		// If the URL contains no "/", lastIndexOf gives -1 and the whole string is returned.
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}

	public void close() {
		// Without the view reference, onPostExecute draws nothing.
		mImageView = null;
	}

	@Override
	protected File doInBackground(String... params) {
		String url = null;
		if (params != null && params.length > 0) {
			if (params.length == 2) {
				String p = params[1] == null ? "" : params[1];
				url = params[0] + p;
			} else if (params.length == 1) {
				url = params[0];
			}
			if (url != null && !url.equals("")) {
				String filename,currUrl = null;

				currUrl = currUrlPath(url, imageSize,false);
				
				File cacheDir = null;
				InputStream inputStream = null;
				FileOutputStream outStream = null;
				try {
					filename = getFileName(currUrl);
					
					// Downloading under a temp name keeps a half-written file from counting as
					// cached, because MyAdapter checks only whether the final file exists. A temp
					// file left over from an earlier attempt is deleted first.
					cacheDir = new File(imageFiles, filename + ".temp");
					if (cacheDir.exists()) {
						cacheDir.delete();
					}
					HttpPost post = new HttpPost(currUrl);
					HttpParams httpParams = post.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, mCoTimeOut);
					HttpConnectionParams.setSoTimeout(httpParams, mSoTimeOut);
					HttpResponse response = JYGAPP.mainHttpClient.execute(post);
					HttpEntity entity = response.getEntity();
					inputStream = entity.getContent();
					outStream = new FileOutputStream(cacheDir, false);
					int len = 0;
					byte[] buf = new byte[BUFFER];
					while ((len = inputStream.read(buf)) != -1) {
						outStream.write(buf, 0, len);
					}
					outStream.flush();
					outStream.close();
					inputStream.close();
					File file = null;
					
					// an error status, or a download of exactly ERR_LENGTH bytes, is treated as a broken image
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && cacheDir.length() != ERR_LENGTH){
						file = new File(imageFiles, filename);
						cacheDir.renameTo(file);
					}
					// When the status or size check rejects the file, the temp file stays and null is
					// returned, so nothing is shown.
					return file;
				} catch (IOException e) {
					// On an IOException, the streams are closed in finally and null is returned.
					JYGLog.e(TAG, e.toString());
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (result != null && mImageView != null) {
			try {
				Bitmap bm = getBitmapByFile(result);
				if(bm != null){
					// MyAdapter sets the tag to the product id before it starts the task. A
					// different tag means the view has since been bound to another product, so
					// nothing is drawn.
					if(((String)mImageView.getTag()).equals(id)){
						BitmapDrawable background = new BitmapDrawable(bm);
						mImageView.setBackgroundDrawable(background);
					}
				}
				mImageView = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}
	
	
}
