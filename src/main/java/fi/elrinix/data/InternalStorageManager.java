package fi.elrinix.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import fi.elrinix.util.SharedPrefHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The names of the files that the app saved in its cache directory (PDFs to show or share), stored as JSON through
 * Gson so that ClearCacheWorker can delete them later.
 */
public class InternalStorageManager {

    public ArrayList<String> cachedFiles = new ArrayList<>();

    public static InternalStorageManager fromJson(String json) {
        InternalStorageManager manager = new InternalStorageManager();
        if (TextUtils.isEmpty(json)) {
            return manager;
        }
        try {
            // Unparsable JSON is ignored and the empty manager is kept.
            InternalStorageManager parsed = new Gson().fromJson(json, InternalStorageManager.class);
            if (parsed != null && parsed.cachedFiles != null) {
                manager = parsed;
            }
        } catch (Exception e) {
            // empty
        }
        return manager;
    }

    public void addCachedFile(String fileName) {
        if (!TextUtils.isEmpty(fileName) && !cachedFiles.contains(fileName)) {
            cachedFiles.add(fileName);
        }
    }

    /**
     * Deletes every listed file from the cache directory and stores the list of those that could not be deleted.
     */
    public void clearLocalStorageCache(Context context) {
        ArrayList<String> kept = new ArrayList<>();
        for (String fileName : cachedFiles) {
            File file = new File(context.getCacheDir(), fileName);
            if (file.exists() && !file.delete()) {
                kept.add(fileName);
            }
        }
        cachedFiles = kept;
        SharedPrefHelper.storeInternalStorageManager(context, this);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
