/*
 * Keeps a foreground, sticky, bindable service that holds the player's socket connection and turns
 * server events into actions on the screen. On creation it posts the foreground notification,
 * registers every socket listener, then connects, and starts two endless loops: one checks for an
 * app update every five minutes, the other pings the watchdog package every ten seconds. UI
 * actions go through the ISocketCommands callback, which a bound client sets through MyBinder and
 * setSocketCallback. An update found by checkLiveUpdates is downloaded into the cache and its path
 * is handed to BlankActivity. onDestroy removes the listeners, closes the socket and cancels the
 * shared job behind both loops.
 */
package notiz.signage.player.data.service

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.net.URISyntaxException
import java.util.Arrays
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import notiz.signage.player.BuildConfig
import notiz.signage.player.data.Playlist
import notiz.signage.player.data.SocketClient
import notiz.signage.player.data.repository.RetrofitClient
import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.data.utils.DeviceInfoUtils
import notiz.signage.player.data.utils.NetworkUtils
import notiz.signage.player.ui.main.BlankActivity
import notiz.signage.player.ui.main.MainActivity

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Socket Commands
 * -- screen--
 * -- INSTANT_EVENT_RELOAD_SCREEN--
 * -- INSTANT_EVENT_RESET_SCREEN--
 * -- INSTANT_EVENT_REFRESH_SCREEN--
 * -- message_recieved --
 * -- INSTANT_EVENT_LAUNCH_SCREEN --
 * -- INSTANT_EVENT_CLOSE_SCREEN --
 */
@AndroidEntryPoint
class SocketService : Hilt_SocketService() {

    /**
     * The same id names the channel created in createNotificationChannel and the one the
     * foreground notification is built for, so the two must stay equal.
     */
    private val NotificationChannelId = "socket.manager.channel"

    @Inject
    lateinit var mDeviceInfoUtils: DeviceInfoUtils
    /**
     * Stays null until a bound client calls setSocketCallback, and every use is null-safe, so UI
     * events that arrive before binding are dropped.
     */
    internal var mSocketCallback: ISocketCommands? = null

    internal val TAG = "SocketService"
    /**
     * Both scopes share this job, so the single job.cancel() in onDestroy stops the IO loops and
     * any pending main-thread launches together.
     */
    private val job = Job()
    private val asyncScope = CoroutineScope(job + Dispatchers.IO)
    private val mainThreadScope = CoroutineScope(job + Dispatchers.Main)

    private var mHandler: Handler? = null

    @Inject
    lateinit var mPref: BasePref

    private val binder = MyBinder()

    @Inject
    lateinit var mSocket: SocketClient

    companion object {
        private const val CHANNEL_ID = "TDMA-CHANNEL123"

        /**
         * Matches by the fully qualified class name of SocketService against every entry
         * ActivityManager reports as running.
         */
        fun isRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (SocketService::class.java.name == service.service.className) {
                    return true
                }
            }
            return false
        }

        fun isAccessibilityServiceEnabled(context: Context): Boolean {
            return true
        }

    }

    override fun onCreate() {
        super.onCreate()
        mHandler = Handler()
        // Runs first so the service is promoted to the foreground before any connection work
        // starts.
        createNotification()

        try {
            Log.d(TAG, "initialization of socket client")
            // Listeners are registered before connecting so an early "connect" event, which sends
            // the join details, is not missed.
            socketCallBacks()
            mSocket.establishConnection()
        } catch (e: URISyntaxException) {
            Log.e("TAG", "setSocket: ", e)
        }


        // The scheduler emits before its first delay, so the first update check runs right away
        // and then every 300000 ms.
        asyncScope.launch {
            packageUpdatesScheduler().collect {
                checkLiveUpdates()
            }
        }

        asyncScope.launch {
            pingSender().collect {
                Log.d(TAG, "send pindg to watchdog .... ")

                pingWatchdog()
            }
        }


    }

    /**
     * The loop never ends by itself, and only cancelling the collecting coroutine stops it.
     */
    private fun packageUpdatesScheduler() = flow {
        while (true) {
            emit(Unit)
            delay(5 * 60 * 1000)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Returns at once when offline. Otherwise it posts the current version name, parses the body
     * as JSON and downloads from "url" when "update" is true. Any failure, including missing keys
     * or a null body, is only logged to Crashlytics.
     */
    internal suspend fun checkLiveUpdates() {
        try {
            Log.d(TAG, "looking for live updates")
            if (!NetworkUtils.isNetworkAvailable(application)) {
                Log.w(TAG, "Internet is not available can't make network call")
                return
            }

            val jsonBody = JSONObject()
            jsonBody.put("version", BuildConfig.VERSION_NAME)

            val body = RequestBody.create("application/json".toMediaTypeOrNull(), jsonBody.toString())
            val response = withContext(Dispatchers.IO) { RetrofitClient.apiService.getAppUpdates(body) }
            response.body()?.let {
                val json = JSONObject(it)
                val isUpdateAvailable = json.getBoolean("update")

                if (isUpdateAvailable) {
                    val url = json.getString("url")
                    startInstallation(url)
                } else {
                    Log.d(TAG, "something going wrong with the response")
                }
                Log.d(TAG, "checkLiveUpdates: $it")
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("checkLiveUpdates exception $e")
        }
    }

    private fun getProgressDisplayLine(progress: Progress): String {
        return getBytesToMBString(progress.currentBytes) + "/" + getBytesToMBString(progress.totalBytes)
    }


    /**
     * Divides by 1024*1024, so 1572864 bytes gives "1.50Mb". Locale.ENGLISH keeps the decimal
     * separator a dot.
     */
    private fun getBytesToMBString(bytes: Long): String {
        return String.format(Locale.ENGLISH, "%.2fMb", bytes.toDouble() / (1024.00 * 1024.00))
    }

    /**
     * Emits before each 10000 ms delay, so the first watchdog ping is sent right after creation.
     */
    private fun pingSender() = flow {
        while (true) {
            emit(Unit)
            delay(10000)
        }
    }.flowOn(Dispatchers.IO)


    /**
     * setPackage limits delivery of this broadcast to the watchdog package.
     */
    internal fun pingWatchdog() {
        val intent = Intent("com.watchdog.ping")
        intent.setPackage("notiz.signage.watchdog")
        application.sendBroadcast(intent)
    }


    /**
     * Saves the download as new_release.apk under Playlist.WORKING_DIR in the cache directory. Any
     * older copy is deleted first, so the completion check below sees only the new file.
     */
    private fun startInstallation(path: String) {
        Log.d(TAG, "startInstallation: ")
        val fileName = "new_release.apk"
        val dir = File(this.cacheDir, Playlist.WORKING_DIR).absolutePath
        val filePath = File(dir, fileName)

        if (filePath.exists()) {
            filePath.delete()
        }

        // Progress is only logged, for example "1.50Mb/12.00Mb". On completion the file's
        // existence is checked before its absolute path is passed to openActivity. A download
        // error is only logged.
        PRDownloader.download(path, dir, fileName).build()
            .setOnProgressListener {
                Log.d(TAG, "progress ---- > ${getProgressDisplayLine(it)}")
            }
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    Log.d(TAG, "download completed")
                    try {
                        if (filePath.exists()) {
                            Log.d(TAG, "download complete and file exists")
                            Log.d(TAG, "onDownloadComplete: ${filePath.absolutePath}")
                            openActivity(filePath.absolutePath)

                        } else {
                            Log.d(TAG, "file path wrong")
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }

                override fun onError(error: com.downloader.Error) {
                    Log.d(TAG, "failed to download apk" + error.serverErrorMessage)
                }

            })
    }


    private fun openActivity(path: String) {
        // This scope is not tied to job, so onDestroy does not cancel a pending launch.
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        CoroutineScope(Dispatchers.Main).launch {
            val newIntent = Intent(application, BlankActivity::class.java)
            newIntent.putExtra("data", path)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(newIntent)
        }
    }

    /**
     * @param callbacks Provide callback method to communicate between activity and service, and service to activity sake.
     */
    fun setSocketCallback(callbacks: ISocketCommands) {
        mSocketCallback = callbacks
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "service started")
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then reconnects and restarts both loops.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        // Hands clients the service instance itself through MyBinder.getService, which is how they
        // reach setSocketCallback.
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "service destroyed")

        // All listeners are removed before the connection closes, so no handler runs during
        // teardown.
        mSocket.getSocket().off() //off all listner
        mSocket.closeConnection()

        //Canel all coroutins
        job.cancel()

    }

    private fun createNotification() {
        createNotificationChannel()
        val notification = NotificationCompat.Builder(this, NotificationChannelId)
            .build()
        // The notification uses id 1 and sets no content of its own.
        startForeground(1, notification)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O, so older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                NotificationChannelId,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager!!.createNotificationChannel(serviceChannel)
        }
    }


    /**
     * Implemented by the bound UI. The socket handlers call displayMessage for EVENT_MESSAGE,
     * startSignage after device updates or a successful reset, and closeApp for close and reload.
     */
    interface ISocketCommands {
        fun displayMessage(message: String, duration: Int)
        fun startSignage()
        fun closeApp()
    }

    inner class MyBinder : Binder() {
        fun getService(): SocketService {
            return this@SocketService
        }
    }


    /**
     * Each on() returns the same socket, which lets the registrations be chained.
     */
    private fun socketCallBacks() {

        mSocket.getSocket().on("connect") { arg0 ->
            Log.d(TAG, "connect" + Arrays.toString(arg0))

            // Runs on every connect, so reconnects also re-send the join event with the device
            // details.
            mSocket.emitDeviceDetails(SocketClient.EVENT_JOIN, mDeviceInfoUtils.getDetails())
            Log.d(TAG, "Device Details --- ${mDeviceInfoUtils.getDetails()}")
        }

            .on(SocketClient.EVENT_MESSAGE) { args ->
                Log.d(TAG, "socketCallBacks: ${Arrays.toString(args)}")
                try {
                    // Expects the first argument to be a JSONObject whose "duration" is a numeric
                    // string, so "30" becomes 30. A bad cast or number is caught and logged.
                    val data = args[0] as JSONObject
                    val message = data.getString("message")
                    val duration = data.getString("duration")
                    mSocketCallback?.displayMessage(message, Integer.parseInt(duration))
                } catch (e: Exception) {
                    Log.e(TAG, "socketCallBacks: ", e)
                }
            }

            .on(SocketClient.EVENT_DEVICE_UPDATES) { args ->
                Log.d(TAG, Arrays.toString(args))
                val json = args[0] as JSONObject
                Log.d(TAG, "socketCallBacks: $json")
                Log.w(TAG, "screen" + Arrays.toString(args))
                // The raw JSON is stored under "device_details" before startSignage, so the UI can
                // read the new details when it starts.
                mPref.setString("device_details", json.toString())
                mSocketCallback?.startSignage()


            }

            .on("connect_error") { args ->
                Log.d(
                    TAG, Arrays.toString(args)
                )
            }
            .on("disconnect") { args -> Log.d(TAG, "disconnect" + Arrays.toString(args)) }


            .on(SocketClient.EVENT_CLOSE_APP) {
                Log.d(TAG, "${SocketClient.EVENT_CLOSE_APP} " + Arrays.toString(it))
                closeApp()
            }

            .on(SocketClient.EVENT_LAUNCH_APP) {
                Log.d(TAG, "${SocketClient.EVENT_LAUNCH_APP} " + Arrays.toString(it))
                // startApp starts an activity, so it is dispatched to the main thread.
                mainThreadScope.launch {
                    startApp()
                }

            }

            .on(SocketClient.EVENT_RESET_APP) {
                Log.d(TAG, "${SocketClient.EVENT_RESET_APP} " + Arrays.toString(it))
                // clearCache runs on the IO scope, and signage restarts only when it returns true.
                asyncScope.launch {
                    if (mPref.clearCache()) {
                        mSocketCallback?.startSignage()
                    }
                }
            }

            .on(SocketClient.EVENT_RELOAD_APP) {
                Log.d(TAG, "${SocketClient.EVENT_RELOAD_APP} " + Arrays.toString(it))
                mainThreadScope.launch {
                    // Closes the UI first, then relaunches MainActivity after 3000 ms through a
                    // handler created on the main thread.
                    closeApp()
                    val handler = Handler()
                    handler.postDelayed({ startApp() }, 3000)

                }

            }

            .on(SocketClient.EVENT_REFRESH_APP) {
                Log.d(TAG, "${SocketClient.EVENT_REFRESH_APP} " + Arrays.toString(it))
                // Refresh only re-sends the join event with current device details, the same as on
                // connect.
                mSocket.emitDeviceDetails(SocketClient.EVENT_JOIN, mDeviceInfoUtils.getDetails())
            }
    }

    internal fun startApp() {
        // Any failure to start MainActivity is caught and logged, so a socket event cannot crash
        // the service here.
        try {

            val i = Intent(this, MainActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("restart", "Could not Restart")
        }
    }

    internal fun closeApp() {
        // Does nothing while no client has set a callback.
        mSocketCallback?.closeApp()
    }

}
