/*
 * Defines a one-time background job that empties the app's local storage cache through
 * SharedPrefHelper's internal storage manager. startWorker is the only entry point and hands a
 * delayed request to WorkManager, which later calls doWork.
 */
package fi.elrinix.util

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Worker scheduled with a delay of [WORKER_DELAY_TIME_IN_MINUTES] minutes.
 * It clears the local internal cache created by the app.
 */
class ClearCacheWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Always reports success, so WorkManager never retries this job.
     */
    override fun doWork(): Result {
        SharedPrefHelper.getInternalStorageManager(applicationContext).clearLocalStorageCache(applicationContext)
        return Result.success()
    }

    companion object {
        const val WORKER_DELAY_TIME_IN_MINUTES = 10L

        /**
         * Each call enqueues a separate request rather than unique work, so repeated calls
         * schedule repeated clears.
         */
        fun startWorker() {
            val workRequest = OneTimeWorkRequest.Builder(ClearCacheWorker::class.java)
                .setInitialDelay(WORKER_DELAY_TIME_IN_MINUTES, TimeUnit.MINUTES)
                .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }

}
