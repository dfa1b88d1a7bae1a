/*
 * Contract for a key-value settings store. Typed puts either write now or wait for commit, and
 * typed gets take a default; there are also key checks and removal. BaseConfiguration is the
 * implementation shown, backed by SharedPreferences.
 */
package com.snail.sdk.core.common;

public interface IConfiguration {
	/**
	 * 存储String值
	 */
	public boolean putString(String k, String v, boolean isSync);

	/**
	 * Form without the write-now flag. BaseConfiguration treats it as isSync false, so the value
	 * waits for commit().
	 */
	public boolean putString(String k, String v);

	/**
	 * 存储int值
	 */
	public boolean putInt(String k, int v, boolean isSync);

	public boolean putInt(String k, int v);

	/**
	 * 存储float值
	 */
	public boolean putFloat(String k, float v, boolean isSync);

	public boolean putFloat(String k, float v);

	/**
	 * 存储long值
	 */
	public boolean putLong(String k, long v, boolean isSync);

	public boolean putLong(String k, long v);

	/**
	 * 存储boolean值
	 * 
	 * @param isSync
	 *            是否立即写入
	 */
	public boolean putBoolean(String k, boolean v, boolean isSync);

	public boolean putBoolean(String k, boolean v);

	/**
	 * 获取String值
	 */
	public String getString(String k, String defaultValue);

	/**
	 * 获取int值
	 */
	public int getInt(String k, int defaultValue);

	/**
	 * 获取float值
	 */
	public float getFloat(String k, float defaultValue);

	/**
	 * 获取long值
	 */
	public long getLong(String k, long defaultValue);

	/**
	 * 获取boolean值
	 */
	public boolean getBoolean(String k, boolean defaultValue);

	/**
	 * 立即写入
	 * 
	 * @return 写入成功为true,写入失败为false
	 */
	public boolean commit();

	/**
	 * 是否包含某个键
	 */
	public boolean contains(String k);

	/**
	 * 删除某个键的值
	 */
	public boolean clear(String k);

	/**
	 * 删除所有键值
	 */
	public boolean clearAll();
}
