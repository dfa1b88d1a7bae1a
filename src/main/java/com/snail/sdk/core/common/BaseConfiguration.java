/*
 * Wraps the default SharedPreferences behind IConfiguration, using one editor created up front for
 * every write. Puts stage values in that editor and write them only when their commit flag is
 * true. They are also written when commit(), clear or clearAll runs, because those commit the same
 * editor and so flush anything staged earlier. Reads go straight to the preferences and fall back
 * to the given default on any exception. Every method returns false or the default when
 * preferences is null.
 */
package com.snail.sdk.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BaseConfiguration implements IConfiguration {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The editor is kept for the object's whole life, so every put and remove goes through this
     * one instance.
     */
    public BaseConfiguration(Context context) {
        this.preferences = getSharedPreferences(context);
        this.editor = this.preferences.edit();
        this.editor.commit();
    }

    /**
     * Subclasses can override this to use a different preferences file. The constructor calls it
     * before any subclass field has been initialised, so an override must not depend on those
     * fields.
     */
    protected SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Without commit, the call returns true at once, before anything is written. The value is
     * visible to getString only after a commit.
     */
    public boolean putString(String entry, String value, boolean commit) {
        if (this.preferences == null)
            return false;
        this.editor.putString(entry, value);
        return commit ? this.editor.commit() : true;
    }

    @Override
    public boolean putString(String entry, String value) {
        return putString(entry, value, false);
    }

    public boolean putInt(String entry, int value, boolean commit) {
        if (this.preferences == null)
            return false;
        this.editor.putInt(entry, value);
        return commit ? this.editor.commit() : true;
    }

    @Override
    public boolean putInt(String entry, int value) {
        return this.putInt(entry, value, false);
    }

    public boolean putFloat(String entry, float value, boolean commit) {
        if (this.preferences == null)
            return false;
        this.editor.putFloat(entry, value);
        return commit ? this.editor.commit() : true;
    }

    @Override
    public boolean putFloat(String entry, float value) {
        return putFloat(entry, value, false);
    }

    @Override
    public boolean putLong(String entry, long value, boolean commit) {
        if (this.preferences == null)
            return false;
        this.editor.putLong(entry, value);
        return commit ? this.editor.commit() : true;
    }

    @Override
    public boolean putLong(String entry, long value) {
        return putLong(entry, value, false);
    }

    public boolean putBoolean(String entry, boolean value, boolean commit) {
        if (this.preferences == null)
            return false;
        this.editor.putBoolean(entry, value);
        return commit ? this.editor.commit() : true;
    }

    @Override
    public boolean putBoolean(String entry, boolean value) {
        return this.putBoolean(entry, value, false);
    }

    /**
     * If the entry holds a value of another type, getString throws ClassCastException. That is
     * caught here, so the default is returned instead.
     */
    public String getString(String entry, String defaultValue) {
        if (this.preferences == null)
            return defaultValue;
        try{
            return this.preferences.getString(entry, defaultValue);
        }catch(Exception e){
        	e.printStackTrace();
        	return defaultValue;
        }
    }

    public int getInt(String entry, int defaultValue) {
        if (this.preferences == null)
            return defaultValue;
        try{
        	return this.preferences.getInt(entry, defaultValue);
        }catch (Exception e) {
        	e.printStackTrace();
        	return defaultValue;
		}
    }

    @Override
    public float getFloat(String entry, float defaultValue) {
        if (this.preferences == null)
            return defaultValue;
        try{
        	return this.preferences.getFloat(entry, defaultValue);
        }catch(Exception e){
        	e.printStackTrace();
        	return defaultValue;
        }
    }

    @Override
    public long getLong(String entry, long defaultValue) {
        if (this.preferences == null)
            return defaultValue;
        try{
        	return this.preferences.getLong(entry, defaultValue);
        }catch(Exception e){
        	e.printStackTrace();
        	return defaultValue;
        }
    }

    public boolean getBoolean(String entry, boolean defaultValue) {
        if (this.preferences == null)
            return defaultValue;
        try{
        	return this.preferences.getBoolean(entry, defaultValue);
        }catch(Exception e){
            e.printStackTrace();
            return defaultValue;
        }
    }

    @Override
    public boolean commit() {
        if (this.preferences == null)
            return false;
        return this.editor.commit();
    }

    @Override
    public boolean contains(String entry) {
        if (this.preferences == null)
            return false;
        return this.preferences.contains(entry);
    }

    /**
     * Commits the whole shared editor, so values staged by earlier non-committing puts are written
     * together with the removal.
     */
    @Override
    public boolean clear(String entry) {
        if (this.preferences == null)
            return false;
        this.editor.remove(entry);
        return this.editor.commit();
    }

    /**
     * Removes every key in this preferences file, then commits. On commit, the clear is applied
     * before any staged puts. For example, putString("a","1") without commit followed by clearAll
     * leaves only a="1".
     */
    @Override
    public boolean clearAll() {
        if (this.preferences == null)
            return false;
        this.editor.clear();
        return this.editor.commit();
    }
}
