/*
 * Resolves resource ids and activity classes by name through reflection on the R class under
 * Config.PackagePath. The static initializer maps each nested R class to a kind key once.
 * getIntValue then reads a static int field from the mapped class. The activity helpers load a
 * class by name and read or write one of its static fields. Every failed lookup logs the error and
 * calls System.exit(0), so a misspelled name ends the process instead of yielding a default.
 */
package com.norbebex.jiuyuangou.bean;

import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.utils.JYGLog;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PackageName {

	public static final String 
	TAG = "PackageName",
	ANIM_CLASS = "anim", 
	ARRAY_CLASS = "array",
	ATTR_CLASS = "attr",
	COLOR_CLASS = "color",
	DRAWABLE_CLASS = "drawable",
	ID_CLASS = "id",
	LAYOUT_CLASS = "layout",
	STRING_CLASS = "string",
	STYLE_CLASS = "style",
	XML_CLASS = "xml";

	/**
	 * Keyed by the *_CLASS constants and filled once by init.
	 */
	private static HashMap<String, Class<?>> InnerClass;
	private static Class<?> r_class;
	
	public static Class<?> getActivityClass(String activity) {
		Class<?> c = null;
		try {
			c = Class.forName(Config.PackagePath + "." + activity);
		} catch (ClassNotFoundException e) {
			JYGLog.e(TAG, e.toString());
			System.exit(0);
		}
		return c;
	}

	public static Object getActivityValue(String activity, String fieldName) {
		Object o = null;
		try {
			Class<?> ac = Class.forName(Config.PackagePath + "." + activity);
			Field f = ac.getDeclaredField(fieldName);
			// The Class object is passed as the receiver, which works only for static fields.
			// getDeclaredField also skips inherited fields, so either case ends in exit.
			o = f.get(ac);
		} catch (Exception e) {
			JYGLog.e(TAG, e.toString());
			System.exit(0);
		} 
		return o;
	}

	public static int getIntValue(String type, String valueName) {
		int i = 0;
	
		// An unknown type gives a null class here. The resulting NullPointerException is caught
		// below and the process exits.
		Class<?> c =  InnerClass.get(type);
		try {
			Field field = c.getDeclaredField(valueName);
			i = field.getInt(c);
		} catch (Exception e) {
			JYGLog.e(TAG, e.toString());
			System.exit(0);
		}
		return i;
	}
	
	static {
		// Runs on first use of PackageName, so the first call to any method triggers the R lookup.
		init();
	}
	

	private static void init() {
		String name;
		try {
			r_class = Class.forName(Config.PackagePath + ".R");
			Class<?>[] classes = r_class.getClasses();
			InnerClass = new HashMap<String, Class<?>>();
			for (Class<?> c : classes) {
				name = c.getName();
				// Matching is by substring on the full nested class name, and the first check that
				// matches wins. A later class matching the same key replaces the earlier entry in
				// the map.
				if(isComprize(name, PackageName.ANIM_CLASS)) 
					InnerClass.put(PackageName.ANIM_CLASS, c); 
				else if(isComprize(name, PackageName.ARRAY_CLASS)) 
					InnerClass.put(PackageName.ARRAY_CLASS, c);
				else if(isComprize(name, PackageName.ATTR_CLASS)) 
					InnerClass.put(PackageName.ATTR_CLASS, c);
				else if(isComprize(name, PackageName.COLOR_CLASS)) 
					InnerClass.put(PackageName.COLOR_CLASS, c);
				else if(isComprize(name, PackageName.DRAWABLE_CLASS)) 
					InnerClass.put(PackageName.DRAWABLE_CLASS, c);
				else if(isComprize(name, PackageName.ID_CLASS)) 
					InnerClass.put(PackageName.ID_CLASS, c);
				else if(isComprize(name, PackageName.LAYOUT_CLASS)) 
					InnerClass.put(PackageName.LAYOUT_CLASS, c);
				else if(isComprize(name, PackageName.STRING_CLASS)) 
					InnerClass.put(PackageName.STRING_CLASS, c);
				else if(isComprize(name, PackageName.STYLE_CLASS)) 
					InnerClass.put(PackageName.STYLE_CLASS, c);
				else if(isComprize(name, PackageName.XML_CLASS)) 
					InnerClass.put(PackageName.XML_CLASS, c);
			} 
		} catch (ClassNotFoundException e) {
			JYGLog.e(TAG, e.toString());
			System.exit(0);
		}
		
	}

	/**
	 * True when class_name occurs anywhere in name, not only after the "$" separator.
	 */
	private static boolean isComprize(String name, String class_name) {
		if(name.indexOf(class_name) == -1) 
			return false;
		else
			return true;
	}
	
	/**
	 * 
	 * @param activity
	 *            要修改的Activity类名
	 * @param fieldName
	 *            字段名
	 * @param value
	 *            要设置的值
	 */
	public static void setActivityValue(String activity, String fieldName, Object value) {
		try {
			Class<?> ac = Class.forName(Config.PackagePath + "." + activity);
			// Unlike getActivityValue, getField finds only public fields, including inherited
			// ones. set with the Class receiver again works only for static fields. A value of the
			// wrong type triggers exit.
			Field f = ac.getField(fieldName);
			f.set(ac, value);
		} catch (Exception e) {
			JYGLog.e(TAG, e.toString());
			System.exit(0);
		}
	}
}
