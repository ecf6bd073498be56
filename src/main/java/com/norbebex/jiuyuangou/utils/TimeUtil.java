/*
 * Calendar and Date helpers used by the picker and display code: reading the current time fields,
 * building a timestamp from picked fields, counting days per month and producing zero-padded
 * strings. Months follow two conventions here: getMonthDay takes 1-12, while isSecondYear,
 * getAll(MONTH) and setAll use Calendar's 0-11. isSecondYear treats any month before the current
 * one as next year's, and getMonthDay relies on that to decide the length of February.
 */
package com.norbebex.jiuyuangou.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static final SimpleDateFormat FORMAT1 = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm");

	/**
	 * One shared instance reused by format, so every call overwrites its time.
	 */
	public static Date date = new Date();

	public static final String TAG = "TimeUtil";
	
	public static final int YEAR = Calendar.YEAR;
	
	public static final int MONTH = Calendar.MONTH;
	
	public static final int DAY = Calendar.DAY_OF_MONTH;
	
	public static final int WEEK = Calendar.DAY_OF_WEEK;
	
	public static final int HOUR = Calendar.HOUR_OF_DAY;
	
	public static final int MINUTE = Calendar.MINUTE;


	/**
	 * 获得当前的时间(毫秒值)
	 * @return
	 */
	public static Long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 解析long型时间
	 * @param df
	 * @param time
	 * @return
	 */
	public static String format(SimpleDateFormat df, long time) {
		date.setTime(time);
		return df.format(date);
	}

	//对日期的格式处理
	public static String addZero(int time){
		// Pads single digits, so 7 becomes "07" while 12 stays "12".
		if(time < 10){
			return "0" + time;
		} else {
			return String.valueOf(time);
		}// end of if else
	}

	//依据月份(1-12)得到天数
	public static int getMonthDay(int month) {
		// Stays 0 for any month outside 1-12.
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			int year = TimeUtil.getAll(YEAR)[0];
			// isSecondYear 按从0开始的月份比较
			if (isSecondYear(month - 1)) {
				year++;
			}
			// A year is a leap year when it divides by 4 but not by 100, or when it divides by
			// 400; a century year has a 29-day February only when it divides by 400.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				days = 29;
			} else {
				days = 28;
			}
			break;

		default:
			break;
		}
		return days;
	}
	
	public static boolean isSecondYear(int month) {
		int currentMonth = TimeUtil.getAll(MONTH)[0];
		// A month equal to the current one counts as this year: with a current index of 4, month 4
		// gives false and month 3 gives true.
		if (currentMonth > month) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 得到需要的时间Calendar
	 * @return
	 */
	public static Calendar getInitCalendar() {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(TimeUtil.currentTime());
		return ca;
	}
	
	/**
	 * 得到需要的时间Calendar
	 * @param time
	 * @return
	 */
	public static Calendar getInitCalendar(long time) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time);
		return ca;
	}

	/**
	 * 获得几个时间，返回的是时间数组，第n个时间数组就是传入参数的第n个
	 * @param args
	 * @return
	 */
	public static int[] getAll(Integer...args) {
		// Each call builds one Calendar from the clock, so the fields of a single call agree with
		// each other, but two separate calls may fall on different minutes.
		Calendar calendar = getInitCalendar();
		int[] rest = new int[args.length];
		for (int i = 0; i < args.length; i++) {
			// Values are exactly what Calendar.get returns, so MONTH is 0-based and HOUR_OF_DAY
			// runs 0-23. For example, getAll(MONTH, DAY) on the fifth day of the third month gives
			// {2, 5}.
			rest[i] = calendar.get(args[i]);
		}
		return rest;
	}
	
	/**
	 * 获得几个时间，返回的是时间数组，第n个时间数组就是传入参数的第n个
	 * @param args
	 * @return
	 */
	public static int[] getAll(Calendar calendar, Integer...args) {
		int[] rest = new int[args.length];
		for (int i = 0; i < args.length; i++) {
			rest[i] = calendar.get(args[i]);
		}
		return rest;
	}
	
	/**
	 * 设置几个时间，最终返回传入时间的long
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static long setAll(int year, int month, int day, int hour, int minute) {
		Date date = new Date();
		
		// 先设为1日，设置年月时不会因当月天数不够溢出到下个月
		if (day != -1)
			date.setDate(1);
		
		// Passing -1 for any argument keeps that field from the current time.
		if (year != -1) 
			date.setYear(year - 1900);
		
		if (month != -1)
			date.setMonth(month);
		
		if (day != -1)
			date.setDate(day);
		
		if (hour != -1)
			date.setHours(hour);
		
		if (minute != -1)
			date.setMinutes(minute); 
		
		// Seconds are zeroed so that a picked time falls on a whole minute.
		date.setSeconds(0);
		
		return date.getTime();
		
	}

	/**
	 * 依据大小得到相应的天数数组，返回类型是String[]
	 * @param size
	 * @return
	 */
	public static String[] getStrBySize(int size){
		// Entries are 1-based and zero-padded: a size of 3 gives {"01","02","03"}, and a size of 0
		// gives an empty array.
		String[] str = new String[size];
		for(int i = 0; i < size; i++){
			if((i + 1) < 10){
				str[i] = "0" + (i + 1);
			} else {
				str[i] = "" + (i + 1);
			}// end of if else
		}
		return str;
	}

	/**
	 * 得到星期，返回类型是"周六"
	 * @param calendar
	 * @param type 1:"周六" 2:"星期六"
	 * @return
	 */
	public static String getTodayWeek(Calendar calendar, int type) {
		String week = null;
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		switch (i) {
		case Calendar.SUNDAY:
			week = "日";
			break;
		case Calendar.MONDAY:
			week = "一";
			break;
		case Calendar.TUESDAY:
			week = "二";
			break;
		case Calendar.WEDNESDAY:
			week = "三";
			break;
		case Calendar.THURSDAY:
			week = "四";
			break;
		case Calendar.FRIDAY:
			week = "五";
			break;
		case Calendar.SATURDAY:
			week = "六";
			break;
		default:
			break;
		}
		// A type of 1 gives the "周" prefix; any other value gives "星期".
		if (type == 1) {
			return "周" + week;
		} else {
			return "星期" + week;
		}
	}

	/**
	 * 得到当前的日期(yyyy年MM月dd日)
	 * 
	 * @return
	 */
	public static String getDate() {
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		final String str = formatter.format(new Date(currentTime()));
		return str;
	}

	/**
	 * 得到当前的时间(HH:mm)
	 * 
	 * @return
	 */
	public static String getTime() {
		int[] timeArr = TimeUtil.getAll(HOUR, MINUTE);
		//将小时和分钟格式化，保证是两位数
		int hour = timeArr[0];
		int minute = timeArr[1];
		String hourStr = addZero(hour);
		String minuteStr = addZero(minute);
		return hourStr + ":" + minuteStr;
	}

	/**
	 * 得到传入时间的时分(HH:mm)
	 * 
	 * @return
	 */
	public static String getTime(Calendar ca) {
		int[] timeArr = TimeUtil.getAll(ca, HOUR, MINUTE);
		//将小时和分钟格式化，保证是两位数
		int hour = timeArr[0];
		int minute = timeArr[1];
		String hourStr = addZero(hour);
		String minuteStr = addZero(minute);
		return hourStr + ":" + minuteStr;
	}

	/**
	 * 按给定格式将字符串解析为date类型，解析失败时返回null
	 * 
	 * @return
	 */
	public static Date parserDateString(String formatString, String dateString) {

		Date date = null;

		SimpleDateFormat sf = new SimpleDateFormat(formatString);
		try {
			date = sf.parse(dateString);

		} catch (ParseException e) {
			// On a parse failure the error is logged and the method returns null.
			JYGLog.e(TAG, e.toString());
		}

		return date;
	}
	
	/**
	 * date类转换为固定格式string类
	 * @param pattern 如"yyyy-MM-dd"
	 * @param date 输入的date类
	 * @return 转换后的字符串
	 */
    public static String formatDate(String pattern, Date date){
    	// A null or empty pattern or a null date returns null instead of reaching
    	// SimpleDateFormat.
    	if(pattern==null || date==null || "".equals(pattern)){
    		return null;
    	}else {
    		SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
    		return dateformat.format(date);
    	}
    }
}
