/*
 * Thin wrapper over SharedPreferences. A null name picks the app's default preferences, and mode
 * is then ignored; otherwise the named file is opened with mode. Getters return the given default
 * when the key is absent. Writes go through an Editor whose put methods chain and which takes
 * effect only on apply.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地存储，名称为空时使用默认存储
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name, int mode) {
        prefs = name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Each call starts a separate edit, and puts on it are discarded unless apply is called.
     */
    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        private Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * apply updates the in-memory values at once and writes them to disk in the background.
         */
        public void apply() {
            editor.apply();
        }
    }
}
