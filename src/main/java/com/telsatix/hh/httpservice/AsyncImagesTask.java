/*
 * Loads images into ImageViews, with a small in-memory cache in front of a background download.
 * loadBitmap looks up the key from Caller.getMD5Url. On a miss it starts an AsyncTasks, which
 * fetches the file through Caller.getImage into the application's cache, resizes it to
 * maxImageHeight and stores it in ImageCache. onPostExecute then hands the result, or the default
 * logo bitmap, to the ImageCallBack. The cache is used from both the UI thread and the download
 * threads. destroyImageCache recycles the cached bitmaps that are still held.
 */
package com.telsatix.hh.httpservice;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.utils.BitmapUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 函数work flows:
 * 调用者必须实现AsyncImagesTask.ImageCallBack接口,并且复写imageLoad(ImageView imageView, Bitmap bitmap)
 * 方法的意义在于:如果缓存中没有该图片,就返回空并开启异步去对网络加载数据;
 * 反之,则返回缓存中的bitmap直接显示.
 */
public class AsyncImagesTask {
    private ImageCache imageCache;
    /**
     * Each download reads this at resize time, so setMaxHeight only affects tasks that have not
     * reached the resize yet.
     */
    private int maxImageHeight = 480;
    /**
     * Static, so all instances share one default bitmap, and every constructor call loads it again
     * from R.drawable.default_logo. It stands in for an empty URL, a missing file or a failed
     * download.
     */
    private static Bitmap DETAIL_BITMAP;

    public AsyncImagesTask() {
        imageCache = new ImageCache();
        DETAIL_BITMAP = BitmapUtils.drawableToBitmap(R.drawable.default_logo,
                MyApplication.getInstance().getContext());
    }

    public void destroyImageCache() {
        // Recycled bitmaps can no longer be drawn, so call this only when no view still shows a
        // cached image.
        imageCache.clearAll();
    }

    /**
     * Returns the cached bitmap, or null when nothing is cached yet; in that case the callback
     * receives the image later on the UI thread. A key whose soft reference was cleared, or that
     * was evicted meanwhile, also returns null and starts a reload.
     */
    protected Bitmap loadBitmap(ImageView imageView, String imageURL,
                                ImageCallBack imageCallBack) {
        Bitmap bitmap = null;
        // containsKey stays true after the soft reference is cleared, which is why a null bitmap
        // is still possible below.
        if (imageCache.isHaveCache(Caller.getMD5Url(imageURL))) {
            bitmap = imageCache.get(Caller.getMD5Url(imageURL));
            if (bitmap == null) {
                new AsyncTasks(imageView, imageCallBack).execute(imageURL);
            }
        } else {
            // Every miss starts its own task, so two calls for the same URL before the first
            // download finishes start two downloads.
            new AsyncTasks(imageView, imageCallBack).execute(imageURL);
        }
        // The result is null on every path that started a task; the callback is then the only way
        // the image arrives.
        return bitmap;
    }

    /**
     * 下载图片的异步任务
     */

    private class AsyncTasks extends AsyncTask<String, Integer, Bitmap> {

        /**
         * Held until onPostExecute and passed back unchanged to the callback.
         */
        private ImageView imageView;
        private ImageCallBack imageCallBack;

        public AsyncTasks(ImageView imageView, ImageCallBack imageCallBack) {
            this.imageView = imageView;
            this.imageCallBack = imageCallBack;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;
            try {
                // A null or empty URL skips the network and the cache; the default bitmap is never
                // stored under a key.
                if (params[0] == null || "".equals(params[0])) {
                    bitmap = DETAIL_BITMAP;
                } else {
                    String file = Caller.getImage(params[0], MyApplication
                            .getInstance().getCache());

                    if (file == null) {
                        // Nothing is cached here, so the next loadBitmap for this URL tries again.
                        bitmap = DETAIL_BITMAP;
                    } else {
                        bitmap = BitmapUtils.getResizedImage(file,
                                maxImageHeight);
                        // Runs on the background thread while loadBitmap reads the cache on the UI
                        // thread, so ImageCache's methods are synchronized.
                        imageCache.put(Caller.getMD5Url(params[0]), bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null result is replaced by DETAIL_BITMAP in onPostExecute.
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // So this task hands the callback the default logo instead of null.
            if (result != null) {
                imageCallBack.imageLoad(imageView, result);
            } else {
                imageCallBack.imageLoad(imageView, DETAIL_BITMAP);
            }
        }
    }


    public void setMaxHeight(int height) {
        this.maxImageHeight = height;
    }


    public int getMaxImageHeight() {
        return maxImageHeight;
    }


    public interface ImageCallBack {

        void imageLoad(ImageView imageView, Bitmap bitmap);
    }

    /**
     * A bounded cache in insertion order: cacheList records the keys, and cache maps each key to a
     * soft reference that the garbage collector may clear under memory pressure.
     */
    protected class ImageCache {

        private static final int CACHE_LIMIT = 25;

        private LinkedList<String> cacheList;
        private HashMap<String, SoftReference<Bitmap>> cache;

        public ImageCache() {
            cacheList = new LinkedList<String>();
            cache = new HashMap<String, SoftReference<Bitmap>>();
        }

        public synchronized void put(String key, Bitmap value) {
            cacheList.offer(key);
            // Example: the 26th put polls the oldest key and drops its entry, leaving 25. Putting
            // a key that is already present appends it again, so the list counts puts, not
            // distinct keys.
            if (cacheList.size() > CACHE_LIMIT) {
                String mKey = cacheList.poll();
                cache.remove(mKey);
            }
            cache.put(key, new SoftReference<Bitmap>(value));
        }

        public synchronized boolean isHaveCache(String key) {
            return cache.containsKey(key);
        }

        public synchronized Bitmap get(String key) {
            SoftReference<Bitmap> ref = cache.get(key);
            // Null for an absent key and for a cleared reference alike.
            return ref == null ? null : ref.get();
        }

        public synchronized void clearAll() {
            Set<Map.Entry<String, SoftReference<Bitmap>>> set = cache
                    .entrySet();
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> entry = it.next();
                Bitmap bitmap = entry.getValue().get();
                if (bitmap != null) {
                    // Only bitmaps still reachable and not yet recycled are recycled.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            cache.clear();
            // From here on the map is gone, so this ImageCache cannot take further put, get or
            // lookup calls.
            cache = null;
        }
    }
}
