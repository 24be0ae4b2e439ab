/*
 * Reads and writes single values in the private shared preferences file "onlineclock_sp", picking
 * the typed getter or setter from the runtime class of the value passed in. Writes go through
 * apply when ApplyMethodHolder found it by reflection. They fall back to commit when apply was not
 * found or invoking it threw.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceHelper {

    /**
     * The default value also chooses the type, so a String default reads a string and an Integer
     * default reads an int; any other type, null included, returns null without reading.
     */
    public static Object getPreference(Context ctx, String prefKey, Object prefValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("onlineclock_sp", Context.MODE_PRIVATE);
        if (prefValue instanceof String) {
            return sharedPreferences.getString(prefKey, (String) prefValue);
        } else if (prefValue instanceof Integer) {
            return sharedPreferences.getInt(prefKey, (Integer) prefValue);
        } else if (prefValue instanceof Boolean) {
            return sharedPreferences.getBoolean(prefKey, (Boolean) prefValue);
        } else if (prefValue instanceof Float) {
            return sharedPreferences.getFloat(prefKey, (Float) prefValue);
        } else if (prefValue instanceof Long) {
            return sharedPreferences.getLong(prefKey, (Long) prefValue);
        }
        return null;
    }

    public static void putPreference(Context ctx, String prefKey, Object prefValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("onlineclock_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (prefValue instanceof String) {
            editor.putString(prefKey, (String) prefValue);
        } else if (prefValue instanceof Integer) {
            editor.putInt(prefKey, (int) prefValue);
        } else if (prefValue instanceof Boolean) {
            editor.putBoolean(prefKey, (boolean) prefValue);
        } else if (prefValue instanceof Float) {
            editor.putFloat(prefKey, (float) prefValue);
        } else if (prefValue instanceof Long) {
            editor.putLong(prefKey, (long) prefValue);
        } else if (prefValue != null) {
            editor.putString(prefKey, prefValue.toString());
        }
        // Prefer apply() when available, otherwise fall back to commit()
        try {
            // First use of the holder loads its class, so the reflective lookup runs once, on the
            // first write.
            Method applyMethod = ApplyMethodHolder.applyMethod;
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only when apply was not found or invoking it threw; commit writes synchronously.
        editor.commit();
    }

    public static class ApplyMethodHolder {

        public static final Method applyMethod;

        static {
            Method method = null;
            try {
                // If the lookup fails, the field stays null and every write goes to commit.
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            applyMethod = method;
        }
    }
}
