/*
 * Supplies picture URLs for picture-guessing levels, which are grouped in blocks of ten. Two
 * server responses are cached in preferences as JSON, the current block and a preloaded next
 * block, and each is tagged with the startLevel it covers. loadPicUrl first tries the current
 * block, then promotes a matching preloaded block to current, and otherwise fetches a single URL.
 * preload fetches the next block of ten, caches it and warms Glide's disk cache. Request errors
 * reach the callback as 110 for unknown host and timeouts and as 120 otherwise; preload failures
 * are dropped.
 */
package fenvinix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class GuessPicManager {

    private final static GuessPicManager INSTANCE = new GuessPicManager();
    private static final String KEY_IDIOM_GUESS_PIC_URLS = "IDIOM_GUESS_PIC_URLS";
    private static final String KEY_IDIOM_GUESS_PRE_LOAD_PIC_URLS = "IDIOM_GUESS_PRE_LOAD_PIC_URLS";

    private GuessPicManager() {
    }

    public static GuessPicManager getInstance() {
        return INSTANCE;
    }

    /**
     * 从 assets 的 guess_pic 目录读取预置图片
     */
    public Bitmap loadPrePackagePic(Context ctx, String picPath) {
        try {
            return BitmapFactory.decodeStream(ctx.getAssets().open("guess_pic/" + picPath));
        } catch (IOException e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("GuessPicManager", "getPicFromPrePackage: [ctx, picPath]");
            }
        }
        return null;
    }

    /**
     * 获取图片的url
     */
    public void loadPicUrl(int level, PicCallback callback) {
        // The cache is checked against the block start; for example, level 13 looks for a block
        // tagged 11.
        if (hasCachedPic(levelGroupStart(level), 1)) {
            LevelResponse levelResponse = readCache(KEY_IDIOM_GUESS_PIC_URLS);
            String url = findUrl(level, levelResponse);
            if (TextUtils.isEmpty(url)) {
                // If the current block lacks this level, a single URL is fetched from the network,
                // and that callback arrives on a worker thread.
                fetchPicUrl(level, callback);
            } else {
                callback.onUrl(url);
            }
        } else if (hasCachedPic(levelGroupStart(level), 2)) {
            LevelResponse levelResponse = readCache(KEY_IDIOM_GUESS_PRE_LOAD_PIC_URLS);
            String url = findUrl(level, levelResponse);
            if (TextUtils.isEmpty(url)) {
                // A preloaded block without the level reports error 120 and does not fall back to
                // the network.
                callback.onError(120);
            } else {
                callback.onUrl(url);
            }

            // The preloaded block becomes the current block whether or not the URL was found; the
            // preload key keeps its copy.
            levelResponse.startLevel = levelGroupStart(level);
            PreferenceUtils.put(KEY_IDIOM_GUESS_PIC_URLS, new Gson().toJson(levelResponse));
        } else {
            fetchPicUrl(level, callback);
        }
    }

    /**
     * Flag 1 selects the current key and flag 2 the preload key; any other flag returns false. The
     * result is true only when the stored JSON has items and its startLevel equals the given
     * level.
     */
    private boolean hasCachedPic(int level, int flag) {
        String key = null;
        if (flag == 1) {
            key = KEY_IDIOM_GUESS_PIC_URLS;
        } else if (flag == 2) {
            key = KEY_IDIOM_GUESS_PRE_LOAD_PIC_URLS;
        }

        if (TextUtils.isEmpty(key)) {
            return false;
        }

        String json = (String) PreferenceUtils.get(key, "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        LevelResponse levelResponse = new Gson().fromJson(json, LevelResponse.class);
        if (levelResponse == null || levelResponse.items == null || levelResponse.startLevel != level) {
            return false;
        }
        return true;
    }

    /**
     * Linear search by id that returns null when absent; callers reach it only after hasCachedPic
     * has confirmed that items is non-null.
     */
    private String findUrl(int level, LevelResponse levelResponse) {
        List<LevelResponse.LevelItem> items = levelResponse.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == level) {
                return items.get(i).url;
            }
        }
        return null;
    }

    /**
     * Skips memory caching and stores the source on disk, so later loads of these URLs can come
     * from disk.
     */
    private void preloadPics(LevelResponse levelResponse) {
        if (levelResponse == null || levelResponse.items == null) {
            return;
        }

        final List<LevelResponse.LevelItem> items = levelResponse.items;
        for (int i = 0; i < items.size(); i++) {
            if (!TextUtils.isEmpty(items.get(i).url)) {
                Glide.with(ContextHolder.getDefaultContext())
                        .load(items.get(i).url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .preload();
            }
        }
    }

    public void preload(final int level) {
        // Nothing is fetched when the next block is already cached; for level 3 that is the block
        // tagged 11.
        if (hasCachedPic(levelGroupEnd(level), 2)) {
            return;
        }

        requestPics(levelGroupEnd(level), true, new PicCallback() {
            public void onData(LevelResponse response) {
                // The tag is set locally to the next block's start so that hasCachedPic and
                // loadPicUrl can match it later; this runs on a worker thread.
                response.startLevel = levelGroupEnd(level);
                PreferenceUtils.put(KEY_IDIOM_GUESS_PRE_LOAD_PIC_URLS, new Gson().toJson(response));

                preloadPics(response);
            }

            public void onError(int error) {
            }

            public void onUrl(String url) {
            }
        });
    }

    private void fetchPicUrl(int level, PicCallback callback) {
        requestPics(level, false, callback);
    }

    private LevelResponse readCache(String key) {
        String json = (String) PreferenceUtils.get(key, "");
        return new Gson().fromJson(json, LevelResponse.class);
    }

    private int levelGroupStart(int level) {
        // Level 20 gives (2 - 1) * 10 + 1 = 11, and level 21 gives 21, so multiples of ten close a
        // block.
        return ((level % 10 == 0) ? (level / 10 - 1) : level / 10) * 10 + 1;
    }

    private int levelGroupEnd(int level) {
        // Start of the following block: level 13 gives 21, and level 20 gives 20 + 1 = 21.
        return (level % 10 == 0 ? level : (10 * (1 + level / 10))) + 1;
    }

    /**
     * Preload asks for 10 entries and a normal lookup asks for 1. Every callback is delivered on a
     * worker thread through runOnWorker.
     */
    private void requestPics(int level, final boolean preload, final PicCallback callback) {
        String requestUrl;
        if (preload) {
            requestUrl = ApiUrls.picUrls(level, 10);
        } else {
            requestUrl = ApiUrls.picUrls(level, 1);
        }

        HttpClient.getInstance().get(requestUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, final String response) {
                HandlerUtils.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(response)) {
                            if (!preload) {
                                callback.onError(120);
                            }
                            return;
                        }

                        Gson gson = new Gson();
                        LevelResponse levelResponse = null;
                        try {
                            levelResponse = gson.fromJson(response, LevelResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (levelResponse == null) {
                            if (!preload) {
                                callback.onError(120);
                            }
                            return;
                        }

                        // Preload receives the whole response even if items is null, which
                        // preloadPics tolerates; a normal lookup returns the first item's URL or
                        // 120 when the list is empty.
                        if (preload) {
                            callback.onData(levelResponse);
                        } else {
                            if (levelResponse == null || levelResponse.items == null) {
                                callback.onError(120);
                            } else {
                                List<LevelResponse.LevelItem> items = levelResponse.items;
                                if (items.size() > 0) {
                                    callback.onUrl(items.get(0).url);
                                } else {
                                    callback.onError(120);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                HandlerUtils.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        if (!preload) {
                            // Unknown host and connect or socket timeouts map to 110, and all
                            // other IO failures map to 120.
                            if (e instanceof UnknownHostException || e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
                                callback.onError(110);
                            } else {
                                callback.onError(120);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * loadPicUrl callers receive onUrl or onError, while preload uses only onData.
     */
    public interface PicCallback {
        void onError(int error);

        void onData(LevelResponse response);

        void onUrl(String url);
    }
}
