/*
 * Runs image conversions as a foreground service. onStartCommand reads the list of ProcessData
 * items from the starting intent, shows a progress notification, resolves an output folder and
 * starts a new thread running DispatchRunnable with this service. Bound clients reach the service
 * through a ConversionJob binder and may attach an adapter and a progress listener, which
 * onItemFailed updates. The companion flag running is true from onCreate until onDestroy, and the
 * TranscoderPool made in onCreate is closed in onDestroy.
 */
package com.draviren.imageconverter

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.activity.DispatchRunnable
import androidx.lifecycle.StorageSettings

import adapter.ProcessAdapter
import app.callbacks.ProcessProgressUpdater
import app.convert.ProcessData
import app.files.FileExistenceChecker
import app.imageconvert.task.ConversionJob
import app.imageconvert.task.TranscoderPool

import com.draviren.imageconverter.activity.ProcessActivity
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.IOException

import kotlin.jvm.internal.Ref

class ConvertService : Service() {
    lateinit var data: ArrayList<ProcessData>
    lateinit var transcoder: TranscoderPool
    lateinit var out: FileExistenceChecker

    @JvmField
    var adapter: ProcessAdapter? = null
    @JvmField
    var cancelled = false

    @JvmField
    var progressListener: ProcessProgressUpdater? = null
    /**
     * Built once per service instance and returned for every bind.
     */
    val binder = ConversionJob(this)

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creation is skipped when the "converter" channel already exists; showNotification posts
        // to that same channel id.
        if (notificationManager.getNotificationChannel("converter") == null) {
            val name = this.getString(R.string.notification_title)
            val message = this.getString(R.string.notification_message)
            val channel = NotificationChannel("converter", name, NotificationManager.IMPORTANCE_LOW)
            channel.description = message
            notificationManager.createNotificationChannel(channel)
        }
        transcoder = TranscoderPool()
        running = true
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        transcoder.close()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart after the process was killed brings a null intent and no list: the service
        // stops. Otherwise the intent must carry a "data" list; a missing extra throws. API 34 and
        // up use the typed overload.
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intent.getParcelableArrayListExtra("data", ProcessData::class.java)!!
        } else {
            @Suppress("deprecation")
            intent.getParcelableArrayListExtra<ProcessData>("data")!!
        }
        // This must follow the assignment of data, because the notification text and bar use
        // data.size; the bar starts indeterminate at 0.
        showNotification(0, true)
        val outputUri = StorageSettings.getOutputUri(this)
        if (outputUri != null) {
            try {
                out = FileExistenceChecker(this, outputUri)
                out.check()
                val subfolder = "Image Converter X"
                // Output goes into a subfolder under the chosen location: an existing one with
                // this name is reused, otherwise it is created.
                out = out.findFile(subfolder) ?: out.createDirectory(subfolder)
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, this.getString(R.string.unknown_error, 10), Toast.LENGTH_SHORT)
                    .show()
                stopSelf()
                return super.onStartCommand(intent, flags, startId)
            }


            // The work runs on its own thread, so onStartCommand returns at once and the main
            // thread stays free.
            Thread(DispatchRunnable(7, this)).start()

            return super.onStartCommand(intent, flags, startId)
        }
        Toast.makeText(this, this.getString(R.string.unknown_error, 11), Toast.LENGTH_SHORT)
            .show()
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Each call passes a rebuilt notification to startForeground with id 100, which replaces the
     * one already shown. Example: with 10 items, progress 4 and indeterminate false draw the bar
     * at 4 of 10 and fill the completed text with 4 and 10.
     */
    fun showNotification(progress: Int, indeterminate: Boolean) {
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, ProcessActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification = Notification.Builder(this, "converter")
            .setContentTitle(this.getText(R.string.notification_title))
            .setContentText(this.getString(R.string.completed, progress, data.size))
            .setSmallIcon(R.drawable.crop)
            .setProgress(data.size, progress, indeterminate)
            .setContentIntent(pendingIntent)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
        startForeground(100, notification)
    }

    companion object {
        @JvmField
        var running = false

        /**
         * Records a failure of the item at index, which must be valid in service.data. The Ref
         * holders are shared with the caller. Example: with finished 5 and failed 1, failed
         * becomes 2, the listener gets 5, 2 and total, and the notification shows progress 7 of
         * data.size.
         */
        @JvmStatic
        fun onItemFailed(
            currentImage: Ref.ObjectRef<Any?>,
            busy: Ref.BooleanRef,
            stop: Ref.BooleanRef,
            failed: Ref.IntRef,
            service: ConvertService,
            finished: Ref.IntRef,
            total: Int,
            index: Int,
            message: String?
        ) {
            Log.e("ConvertService", message ?: "Unknown error for $index")
            currentImage.element = null
            failed.element++
            service.progressListener?.postProgress(
                finished.element,
                failed.element,
                total
            )
            service.showNotification(
                progress = finished.element + failed.element,
                indeterminate = false
            )
            // The message is set on the item before the adapter is told the item changed.
            service.data[index].fileItem.errorMessage = message
            service.adapter?.onChanged(service.data[index])
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ERR")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Error")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Failed decoder: $message")
            FirebaseAnalytics.getInstance(service)
                .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            // The conversion thread waits on these flags, so it goes on only once the failure is
            // counted and shown.
            busy.element = false
            stop.element = false
        }
    }
}
