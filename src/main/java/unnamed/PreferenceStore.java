/*
 * Opens the app-private preferences file named NAME through the given context on each getInstance,
 * and reads strings from it; an unknown key, or one never stored, gives null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences.
 */
public class PreferenceStore {

    public static final String NAME = "webaxn";
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /**
     * The value stored under the key, or null.
     */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }
}
