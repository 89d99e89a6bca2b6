/*
 * Writes the first byte array given to execute into a file named fileName in the app's cache
 * directory, on a background thread. On success, onPostExecute records the name in the
 * InternalStorageManager kept by SharedPrefHelper. It then builds a content Uri for the file
 * through FileProvider and passes it, with the name, to the callback. On failure it calls
 * pdfSavingFailed instead.
 */
package fi.elrinix.payment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import fi.elrinix.data.InternalStorageManager;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SavePdfToLocalStorageTask extends AsyncTask<byte[], String, Boolean> {

    public Context context;
    public String fileName;
    public PdfSavingIF pdfSavingIF;

    public SavePdfToLocalStorageTask(String fileName, Context context, PdfSavingIF pdfSavingIF) {
        this.fileName = fileName;
        this.context = context;
        this.pdfSavingIF = pdfSavingIF;
    }

    /**
     * Only params[0] is written, and FileOutputStream replaces any existing file of the same name.
     * The result becomes true once write returns, so an error during flush or close is only logged
     * and success is still reported.
     */
    @Override
    public Boolean doInBackground(byte[]... params) {
        OutputStream outputStream = null;
        boolean wasSuccess = false;
        try {
            File path = context.getCacheDir();
            File file = new File(path, fileName);

            outputStream = new FileOutputStream(file.getAbsolutePath());
            outputStream.write(params[0]);
            wasSuccess = true;
        } catch (IOException e) {
            Log.e(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(e);
            }
        }
        return wasSuccess;
    }

    @Override
    public void onPostExecute(Boolean wasSuccess) {
        Log.e("SavePdfToLocalStorageTask", "onPostExecute, wasSuccess: " + wasSuccess);
        super.onPostExecute(wasSuccess);
        if(wasSuccess) {
            // Loads the manager, adds the name and stores the manager back, so the added name is
            // saved along with it.
            InternalStorageManager internalStorageManager = SharedPrefHelper.getInternalStorageManager(context);
            internalStorageManager.addCachedFile(fileName);
            SharedPrefHelper.storeInternalStorageManager(context, internalStorageManager);

            // The authority must match a FileProvider that covers the cache directory, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri pdfUri = FileProvider.getUriForFile(context,
                    "com.example.app.provider", new File(context.getCacheDir(), fileName));
            // With no callback, the file is still saved and recorded, but nobody is told.
            if(pdfSavingIF != null) {
                pdfSavingIF.pdfSaved(pdfUri, fileName);
            }
        }
        else {
            if(pdfSavingIF != null) {
               pdfSavingIF.pdfSavingFailed();
            }
        }
    }

    public interface PdfSavingIF {
        void pdfSaved(@NonNull Uri pdfUri, @NonNull String fileName);
        void pdfSavingFailed();
    }
}
