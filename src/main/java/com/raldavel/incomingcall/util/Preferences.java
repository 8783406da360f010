/*
 * A lazily created singleton over the app's default SharedPreferences. init stores the application
 * context, and every read, write and listener call then uses that stored context. Because sContext
 * starts null, init has to run before any other call.
 */
package com.raldavel.incomingcall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences{

	private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

	private static Preferences instance;

	private static Context sContext = null;

	public void init(Context context) {
		// Keeping the application context rather than the given one avoids holding an activity
		// beyond its lifetime.
		sContext = context.getApplicationContext();
	}

	public void setChangeListener(SharedPreferences.OnSharedPreferenceChangeListener changeListener){

		this.changeListener = changeListener;

	}

	public static Preferences get() {
		if (instance == null)
			instance = new Preferences();
		return instance;
	}

	private boolean isinit=false;
	public void registerPreference(){
		// If no listener has been set first, register and unregister do nothing.
		if(changeListener!=null){
			PreferenceManager.getDefaultSharedPreferences(sContext).registerOnSharedPreferenceChangeListener(changeListener);
		}
	}

	public void unRegisterPreference(){
		if(changeListener!=null){
			PreferenceManager.getDefaultSharedPreferences(sContext).unregisterOnSharedPreferenceChangeListener(changeListener);
		}
	}

	public SharedPreferences getPreferences(Context context){
		// The context argument is ignored; the stored sContext is always used.
		return PreferenceManager.getDefaultSharedPreferences(sContext);
	}

	public void putInt(String name, int value) {
		// apply updates memory at once and writes to disk in the background.
		getPreferences(sContext).edit().putInt(name, value).apply();
	}

	public void putLong(String name, long value) {
		getPreferences(sContext).edit().putLong(name, value).apply();
	}

	public void putBoolean(String name, boolean value) {
		getPreferences(sContext).edit().putBoolean(name, value).apply();
	}

	public void putString(String name, String value) {
		getPreferences(sContext).edit().putString(name, value).apply();
	}

	public int getInt(String name, int value) {
		return getPreferences(sContext).getInt(name, value);
	}

	public long getLong(String name, long value) {
		return getPreferences(sContext).getLong(name, value);
	}

	public boolean getBoolean(String name, boolean value) {
		return getPreferences(sContext).getBoolean(name, value);
	}

	public String getString(String name, String value) {
		return getPreferences(sContext).getString(name, value);
	}

	public void commit(){
		// Commits an empty editor on the calling thread; it carries no changes of its own.
		getPreferences(sContext).edit().commit();
	}

}
