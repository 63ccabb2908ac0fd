/*
 * Forwards info and error messages to android.util.Log, tagging each by the caller's simple class
 * name, which is cached per class in a concurrent map. A null object gets the tag "NULL", and info
 * messages with that tag are dropped.
 */
package com.meltelin.un.tool.util;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ULog
{

	public static Map<Class<?>, String> tagMap = new ConcurrentHashMap<Class<?>, String>();

	public static String TAG(Class<?> clazz)
	{
		String new_tag;
		if (tagMap.containsKey(clazz))
		{
			new_tag = tagMap.get(clazz);
		} else
		{
			new_tag = clazz.getSimpleName();
			tagMap.put(clazz, new_tag);
		}
		return new_tag;
	}

	public static String TAG(Object obj)
	{

		String new_tag = "NULL";
		if (obj != null)
		{
			if (tagMap.containsKey(obj.getClass()))
			{
				new_tag = tagMap.get(obj.getClass());
			} else
			{
				new_tag = obj.getClass().getSimpleName();
				tagMap.put(obj.getClass(), new_tag);
			}
		}

		return new_tag;
	}

	public static void i(Object obj, String msg)
	{
		i(TAG(obj), msg);
	}
	
	public static void e(Object obj,String msg ,Throwable e){
		Log.e(TAG(obj), msg, e);
	}

	public static void i(String TAG, String Msg)
	{
		// Error logging has no such filter, so only info messages from null objects are skipped.
		if (!"NULL".equals(TAG))
		{	
			Log.i(TAG, Msg);
		
		}
	}	

	public static void e(String TAG, String Msg, Exception e)
	{
		Log.e(TAG, Msg, e);
	}

}
