/*
 * Stand-in for the ComplexPreferences library (not served by a package registry): stores objects
 * as Gson JSON in a SharedPreferences file. Only the members the app calls.
 */
package br.com.kots.mob.complex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;
import java.util.WeakHashMap;

public class ComplexPreferences {

    private static final Gson GSON = new Gson();
    // One instance per preferences file, so that callers synchronizing on it exclude each other.
    private static final Map<SharedPreferences, ComplexPreferences> INSTANCES = new WeakHashMap<>();

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private ComplexPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public static synchronized ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
        SharedPreferences preferences = context.getSharedPreferences(name, mode);
        ComplexPreferences instance = INSTANCES.get(preferences);
        if (instance == null) {
            instance = new ComplexPreferences(preferences);
            INSTANCES.put(preferences, instance);
        }
        return instance;
    }

    public void putObject(String key, Object object) {
        editor.putString(key, GSON.toJson(object));
    }

    public void commit() {
        editor.commit();
    }

    /** Null when nothing is stored under the key. */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }
}
