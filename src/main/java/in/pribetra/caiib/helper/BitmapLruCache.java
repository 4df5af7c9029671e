package in.pribetra.caiib.helper;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * In-memory bitmap cache for Volley's ImageLoader.
 * Entries are keyed by URL and their size is counted in kilobytes.
 */
public class BitmapLruCache extends androidx.collection.LruCache<String, Bitmap> implements ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    // One eighth of the maximum heap, in kilobytes.
    public static int defaultCacheSize() {
        // Dividing before the cast keeps the value within int range; a 256 MB heap gives 262144 KB
        // and so a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        return maxMemory / 8;
    }

    // Size of one entry in kilobytes.
    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        // Integer division rounds down, so a bitmap under 1 KB counts as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
