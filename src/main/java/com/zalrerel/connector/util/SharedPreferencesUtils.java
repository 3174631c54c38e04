package com.zalrerel.connector.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferencesUtils存取不同类型数据的工具类，简化存取；
 */
public class SharedPreferencesUtils {

	private static final String TAG = SharedPreferencesUtils.class.getSimpleName();

	/**
	 * Opens the named preferences file and creates one editor that every put, remove and clear
	 * call shares; nothing reaches storage until commit or commitAsyn runs.
	 */
	private SharedPreferencesUtils(Context context, String preName, int mode) {
		sharedPreferences = context.getSharedPreferences(preName, mode);
		editor = sharedPreferences.edit();
	}

	private static Context context = null;
	private static String PreferenceName = "connector";
	/**
	 * Must run before the first getInstance, because the constructor calls getSharedPreferences on
	 * this context and a null context throws NullPointerException.
	 */
	public static void initParam(Context mContext) {
		context = mContext;
	}
	/**
	 * The name only takes effect if it is set before the first getInstance; once an instance
	 * exists, it keeps the file it opened.
	 */
	public static void initParam(Context mContext, String preferenceName) {
		context = mContext;
		PreferenceName = preferenceName;
	}

	private static volatile SharedPreferencesUtils instance = null;
	private static SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * 单例获取一个SharedPreferencesUtils实例
	 * 
	 * @return
	 */
	public static SharedPreferencesUtils getInstance() {
		return getInstance(context, PreferenceName, Context.MODE_PRIVATE);
	}

	/**
	 * 单例获取一个SharedPreferencesUtils实例
	 * 
	 * @return
	 */
	private static SharedPreferencesUtils getInstance(Context context, String preName, int mode) {
		// Once an instance exists, the context, name and mode arguments are ignored.
		if (instance == null) {
			synchronized (SharedPreferencesUtils.class) {
				if (instance == null) {
					instance = new SharedPreferencesUtils(context, preName, mode);
				}
			}
		}
		return instance;
	}

	/**************************************************************************
	 * getValues
	 * 
	 * 获取值，无默认值
	 * 
	 **************************************************************************/

	/**
	 * 获取String
	 * @param key 不能为 null
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public String getString(String key) throws ClassCastException{
		return getString(key, null);
	}

	/**
	 * 获取String，如果返回为空返回默认值
	 * @param key 不能为 null
	 * @param defaultValue 默认值
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public String getString(String key, String defaultValue) throws ClassCastException{
		return sharedPreferences.getString(key, defaultValue);
	}


	/**
	 * 获取 int，默认值为 -1
	 * @param key 不能为 null
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public int getInt(String key) throws ClassCastException{
		// A missing key returns -1, so a stored -1 cannot be told apart from an absent key; the
		// same holds for getLong and getFloat.
		return getInt(key, -1);
	}

	/**
	 * 获取int,如果返回为空返回默认值
	 * @param key 不能为 null
	 * @param defaultValue 默认值
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public int getInt(String key, int defaultValue) throws ClassCastException{
		return sharedPreferences.getInt(key, defaultValue);
	}


	/**
	 * 获取long,默认值为 -1
	 * @param key 不能为 null
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public long getLong(String key) throws ClassCastException{
		return getLong(key, -1);
	}

	/**
	 * 获取long,如果返回为空返回默认值
	 * @param key 不能为 null
	 * @param defaultValue 默认值
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public long getLong(String key, long defaultValue) throws ClassCastException{
		return sharedPreferences.getLong(key, defaultValue);
	}


	/**
	 * 获取float,默认值 -1
	 * @param key 不能为 null
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public float getFloat(String key) throws ClassCastException{
		return getFloat(key, -1);
	}

	/**
	 * 获取float,如果返回为空返回默认值
	 * @param key 不能为 null
	 * @param defaultValue 默认值
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public float getFloat(String key, float defaultValue) throws ClassCastException{
		return sharedPreferences.getFloat(key, defaultValue);
	}


	/**
	 * 获取Boolean，默认值 false
	 * @param key 不能为 null
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public boolean getBoolean(String key) throws ClassCastException{
		return getBoolean(key, false);
	}

	/**
	 * 获取Booelan,如果返回为空返回默认值
	 * @param key 不能为 null
	 * @param defaultValue 默认值
	 * @return
	 * @throws ClassCastException 当取值异常时
	 */
	public boolean getBoolean(String key, boolean defaultValue) throws ClassCastException{
		return sharedPreferences.getBoolean(key, defaultValue);
	}



	/**
	 * 获取所有保存的数据
	 * 
	 * @return
	 */
	public Map<String, ?> getAll() {
		return sharedPreferences.getAll();
	}



	/**************************************************************************
	 * putValues
	 *  存数据 *
	 **************************************************************************/
	/**
	 * 存入一个值
	 *
	 */
	public SharedPreferencesUtils put(String key, Object value) {
		// Byte is widened to int, so it must be read back with getInt. Types with no branch here,
		// such as Double or Short, are stored as their toString text and must be read with
		// getString. A null value matches no instanceof test and throws NullPointerException at
		// value.toString().
		if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value));
		}
		else if (value instanceof Integer || value instanceof Byte) {
			editor.putInt(key, ((Number) value).intValue());
		}
		else if (value instanceof Long) {
			editor.putLong(key, ((long) value));
		}
		else if (value instanceof Float) {
			editor.putFloat(key, ((float) value));
		}
		else if (value instanceof String) {
			editor.putString(key, ((String) value));
		}
		else {
			editor.putString(key, value.toString());
		}
		// Returns this so calls can be chained; the change stays pending until commit or
		// commitAsyn.
		return this;
	}



	/**
	 * 删除指定key
	 * @param key 不能为 null
	 */
	public SharedPreferencesUtils remove(String key){
		editor.remove(key);
		return this;
	}

	/**
	 * 清除所有
	 */
	public SharedPreferencesUtils clear(){
		editor.clear();
		return this;
	}

	/**
	 * 是否包含某个key的值
	 * @param key
	 * @return
	 */
	public boolean contains(String key){
		return sharedPreferences.contains(key);
	}


	/**
	 * 提交保存数据；
	 * 
	 * @return
	 */
	public boolean commit() {
		// Writes synchronously on the calling thread and returns whether the write succeeded.
		return editor.commit();
	}



	/**
	 * 提交保存数据；（有apply方法时以异步的方式保存）
	 *
	 * @return 异步保存时直接返回true
	 */
	public boolean commitAsyn() {
		/** 做一次兼容 */
		boolean successful = false;
		// When apply is found, this returns true at once, without waiting for the disk write. It
		// returns false only if the commit fallback fails or the reflective call throws.
		try {
			successful = SharedPreferencesCompat.apply(editor);
			return successful;
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return successful;
	}


	/**
	 * 兼容做法：通过反射调用apply方法，找不到时改用commit；
	 */
	private static class SharedPreferencesCompat {

		/**
		 * Looked up once, when this nested class is first used, and reused for every later call.
		 */
		private static final Method sApplyMethod = findApplyMethod();


		@SuppressWarnings("unchecked")
		private static Method findApplyMethod() {
			Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
			try {
				return clz.getMethod("apply");
			}
			catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 提交数据；
		 *
		 * @param editor
		 * @throws InvocationTargetException
		 * @throws IllegalAccessException
		 * @throws IllegalArgumentException
		 */
		public static boolean apply(SharedPreferences.Editor editor) throws InvocationTargetException, IllegalAccessException, IllegalArgumentException {

			// Null only when Editor has no apply method; the code then falls back to a synchronous
			// commit.
			if (sApplyMethod != null) {
				sApplyMethod.invoke(editor);
				return true;
			}
			return editor.commit();
		}
	}
}
