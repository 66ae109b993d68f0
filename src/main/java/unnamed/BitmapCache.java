/*
 * Process-wide map from key to bitmap. getInstance creates the one shared instance lazily under a
 * class lock, get returns null for an unknown key, and put replaces any earlier entry under the
 * same key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The app's decoded images, kept in memory by key.
 */
public class BitmapCache {

    private static BitmapCache instance;
    private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }
}
