/*
 * Manages product reminders. addAlarm(Product) stores the product and shows a TimeControl picker.
 * The Done handler rejects past times, and addAlarmLong rejects times within one minute of an
 * existing alarm. Accepted alarms are appended to the list owned by the GetDate callback and
 * scheduled as RTC_WAKEUP broadcasts that AlarmReceiver handles. xmlSerializer and xmlParser save
 * and load that list as alarm_time.xml, using the same tag layout in both directions.
 */
package com.norbebex.jiuyuangou.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbebex.jiuyuangou.bean.Alarm;
import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.bean.Product;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AlarmUtil {
	
	private LinearLayout time_layout;
	private TimeControl timeControl;
	private GetDate mGetDate;
	private Context context;
	private AlarmManager am;
	/**
	 * Set by addAlarm(Product) and read only when Done is clicked, so the alarm gets whichever
	 * product was chosen last.
	 */
	private Product product;
	private File alarm_time;
	
	public AlarmUtil(Context c, File setXmlFile, GetDate gd, LinearLayout ll){
		this.context = c;
		// alarm_time.xml sits inside the directory passed as setXmlFile; both the parser and the
		// serializer use this one file.
		alarm_time = new File(setXmlFile, "alarm_time.xml");
		//初始AlarmManager 
		this.am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		this.mGetDate = gd;
		this.time_layout = ll;
		//闹钟选择日期的联动
		String[] month=context.getResources().getStringArray(PackageName.getIntValue("array", "clockadd_month_array"));
		String[] hour=context.getResources().getStringArray(PackageName.getIntValue("array", "clockadd_hour_array"));
		String[] mins=context.getResources().getStringArray(PackageName.getIntValue("array", "clockadd_mins_array"));
		 timeControl = new TimeControl(time_layout, month, hour, mins);
		 
		 //添加闹钟操作
		 timeControl.setDoneClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加
				long stime = timeControl.getSelectTime();
				// A time already past shows a toast and calls setRefresh(false); the picker is not
				// hidden, so the user can choose again.
				if(stime < TimeUtil.currentTime()){
					Toast.makeText(context, PackageName.getIntValue("string", "time_err"), Toast.LENGTH_SHORT).show();
					mGetDate.setRefresh(false);
				}
				else{
					mGetDate.setRefresh(true);
					// A null result means a duplicate within a minute; the toast has already been
					// shown and nothing is scheduled.
					Alarm alarm = addAlarmLong(stime, product);
					if(alarm != null){
						addAlarm(alarm);
						Toast.makeText(context, PackageName.getIntValue("string", "time_add"), Toast.LENGTH_SHORT).show();
					}
					timeControl.hide();
				}
			}
		 });
		 
		 //取消闹钟操作
		 timeControl.setCancelClick(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				timeControl.hide();
				mGetDate.setRefresh(false);
			}
		 });
	}
	
	
	/**
	 * 添加
	 * @param alarm
	 */
	private void addAlarm(Alarm alarm){
		//取时间的毫秒
		am.set(AlarmManager.RTC_WAKEUP, alarm.time, getPendingIntent(alarm));
	}
	
	
	//比较的毫秒误差
	public long minute = 1 * 60 * 1000;
	/**
	 * 封装添加方法，添加之前的判断
	 * @param tt
	 * @param product
	 */
	private Alarm addAlarmLong(long tt, Product product){
		// Linear duplicate scan. With an existing alarm at 10:00:00, a new one at 10:00:45 differs
		// by 45,000 ms, which is under minute, so it is rejected. One at 10:01:00 differs by
		// exactly 60,000 ms and is accepted.
		Alarm ret = new Alarm();
		ret.time = tt;
		ret.product = product;
		ArrayList<Alarm> tl = mGetDate.getTimeList();
		long ntt;
		for(int d = 0; d < tl.size(); d++){
			ntt = tl.get(d).time;
			if(Math.abs(ret.time - ntt) < minute){
				Toast.makeText(context, "这个时间提醒已经存在", Toast.LENGTH_SHORT).show();
				timeControl.show();
				ret = null;
				return ret;
			}
		}
		// Appends to the GetDate implementation's own list, then asks it to refresh its adapter.
		tl.add(ret);
		mGetDate.adapterChanger();
		return ret;
	}
	
	
	/**
	 * Only opens the picker; the alarm is built later, when Done is clicked.
	 */
	public void addAlarm(Product product){
		this.product = product;
		timeControl.show();
	}
	
	
	/**
	 * 添加闹钟或者删除，每个提醒时间(按分钟)一个PendingIntent
	 * @return
	 */
	public  PendingIntent getPendingIntent(Alarm alarm){
		// The action string is the one AlarmReceiver checks for.
		Intent intent = new Intent("com.norbebex.mtsbwgfwd.activitys");  
		if(alarm.product != null){
			intent.putExtra("product", alarm.product);
		}
		// The request code is the minute index since the epoch, for example time 120,000 ms gives
		// 2. Accepted alarms are at least 60,000 ms apart, so they always land in different
		// indexes and get distinct PendingIntents. removeAlarm rebuilds the same action and code
		// to find the one to cancel.
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) (alarm.time / minute), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}
	
	/**
	 * 隐藏时间选择控件
	 */
	public void hideTime(){
		timeControl.hide();
	}
	public boolean isShow(){
		// Visible means the picker's layout is currently VISIBLE.
		return timeControl.time_layout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Returns an empty list when the file does not exist. Otherwise it streams through the pull
	 * events, building an Alarm per alarm element and a Product per product element. A non-numeric
	 * time makes Long.valueOf throw NumberFormatException. Only the fields xmlSerializer writes
	 * are restored, so coupon_start_time and imm stay unset.
	 */
	public ArrayList<Alarm> xmlParser() throws XmlPullParserException, IOException{
		if(alarm_time.exists()){
			//命令输入流
			FileInputStream fis = new FileInputStream(alarm_time);
			//对象输入流
			InputStreamReader isr = new InputStreamReader(fis);
			
			//xml解析
			XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例  
            pullParser.setInput(isr); //设置输入流  
            
            int eventType = pullParser.getEventType();  
            ArrayList<Alarm> alarmList = null;
            Alarm alarm = null;
            Product product = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {  
                switch (eventType) {  
                    case XmlPullParser.START_DOCUMENT:  
                    	// The list is created at START_DOCUMENT, so it already exists before the
                    	// first closing alarm tag adds to it.
                    	alarmList = new ArrayList<Alarm>();
                        break;  
                    case XmlPullParser.START_TAG:  
                        String name = pullParser.getName(); // 获得当前节点的名称  
                        if ("alarm".equals(name)) {
                        	alarm = new Alarm();
                        } else if ("time".equals(name)) {
                        	if(alarm != null)
                        		alarm.time = Long.valueOf(pullParser.nextText());
                        } else if ("product".equals(name)) {
                        	product = new Product();
                        } else if ("id".equals(name)) {
                        	if(product != null)
                        		product.id = pullParser.nextText();
                        } else if ("title".equals(name)) {
                        	if(product != null)
                        		product.title = pullParser.nextText();
                        } else if ("click_url".equals(name)) {
                        	if(product != null)
                        		product.click_url = pullParser.nextText();
                        } else if ("coupon_price".equals(name)) {
                        	if(product != null)
                        		product.coupon_price = pullParser.nextText();
                        } else if ("price".equals(name)) {
                        	if(product != null)
                        		product.price = pullParser.nextText();
                        } else if ("pic_url".equals(name)) {
                        	if(product != null)
                        		product.pic_url = pullParser.nextText();
                        } else if ("xiaobian".equals(name)) {
                        	if(product != null)
                        		product.xiaobian = pullParser.nextText();
                        } else if ("top".equals(name)) {
                        	if(product != null)
                        		product.top = pullParser.nextText();
                        } else if ("coupon_end_time".equals(name)) {
                        	if(product != null)
                        		product.coupon_end_time = pullParser.nextText();
                        } else if ("over".equals(name)) {
                        	if(product != null)
                        		product.over = pullParser.nextText();
                        }
                        break;  
                    case XmlPullParser.TEXT:  
                        break;  
                    case XmlPullParser.END_TAG:  
                        name = pullParser.getName(); // 获得当前节点的名称  
                        if ("product".equals(name)) {
                        	if(alarm != null){
                        		alarm.product = product;
                        		// Clearing product keeps a later alarm with no product element
                        		// from inheriting this one.
                        		product = null;
                        	}
                        } else if("alarm".equals(name)){
                        	if(alarm != null){
                        		alarmList.add(alarm);
                        		alarm = null;
                        	}
                        }
                        break;  
                    default:
                    	break;
               }  
                // nextText leaves the parser on each leaf's END_TAG, so next() skips past it; only
                // product and alarm END_TAGs reach the switch.
                eventType = pullParser.next(); // 获得下一个节点的类型  
            }
            isr.close();
			return alarmList;
		}
        return new ArrayList<Alarm>();
	}
	
	/**
	 * Overwrites the file with an alarm_list root holding one alarm element per entry. A null list
	 * leaves the file untouched. An alarm whose product is null is written with only its time, and
	 * xmlParser reads it back with product null.
	 */
	public void xmlSerializer(ArrayList<Alarm> alarmList) throws IllegalArgumentException, IllegalStateException, IOException{
		if(alarmList != null){
			FileOutputStream fos = new FileOutputStream(alarm_time);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			XmlSerializer serializer = Xml.newSerializer();
	        serializer.setOutput(osw);
	        serializer.startDocument("utf-8", true);
	        
	        serializer.startTag(null, "alarm_list");
	        for(Alarm alarm : alarmList){
	        	serializer.startTag(null, "alarm");
	        	//写入时间
	        	serializer.startTag(null, "time");
	        	serializer.text(String.valueOf(alarm.time));
	        	serializer.endTag(null, "time");
	        	
	        	Product p = alarm.product;
	        	if(p != null){
	        		serializer.startTag(null, "product");
		    		serializer.startTag(null, "id");
		    		serializer.text(p.id);
		    		serializer.endTag(null, "id");
		    		serializer.startTag(null, "title");
		    		serializer.text(p.title);
		    		serializer.endTag(null, "title");
		    		serializer.startTag(null, "click_url");
		    		serializer.text(p.click_url);
		    		serializer.endTag(null, "click_url");
		    		serializer.startTag(null, "coupon_price");
		    		serializer.text(p.coupon_price);
		    		serializer.endTag(null, "coupon_price");
		    		serializer.startTag(null, "price");
		    		serializer.text(p.price);
		    		serializer.endTag(null, "price");
		    		serializer.startTag(null, "pic_url");
		    		serializer.text(p.pic_url);
		    		serializer.endTag(null, "pic_url");
		    		serializer.startTag(null, "xiaobian");
		    		serializer.text(p.xiaobian);
		    		serializer.endTag(null, "xiaobian");
		    		serializer.startTag(null, "top");
		    		serializer.text(p.top);
		    		serializer.endTag(null, "top");
		    		serializer.startTag(null, "coupon_end_time");
		    		serializer.text(p.coupon_end_time);
		    		serializer.endTag(null, "coupon_end_time");
		    		serializer.startTag(null, "over");
		    		serializer.text(p.over);
		    		serializer.endTag(null, "over");
		    		serializer.endTag(null, "product");
	        	}
	        	
	    		serializer.endTag(null, "alarm");
	        }
	        serializer.endTag(null, "alarm_list");
	        serializer.endDocument();
	        // Closing the writer flushes the serialized text to the file and also closes the
	        // underlying stream.
	        osw.close();
		}
	}
	
	/**
	 * 封装getDate的实现方法
	 */
	public interface GetDate {
		/**
		 * addAlarmLong appends to the returned list and removeAlarm iterates it, so
		 * implementations must hand back their live list for changes to show.
		 */
		public ArrayList<Alarm> getTimeList();
		public void adapterChanger();
		public void setRefresh(boolean refresh);
	}
	


	/**
	 * Cancels the removed alarm's PendingIntent, then re-arms every alarm in the list whose time
	 * is still in the future; past ones are skipped. The list is not changed here, so the caller
	 * decides whether the removed alarm is still in it.
	 */
	public void removeAlarm(Alarm removed){
		am.cancel(getPendingIntent(removed));
		ArrayList<Alarm> al = mGetDate.getTimeList();
		long ctime = TimeUtil.currentTime();
		for(Alarm a : al){
			if(a.time > ctime){
				addAlarm(a);
			}
		}
	}


}
