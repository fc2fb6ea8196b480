/*
 * Dispatches many unrelated single-method callbacks through one class. The kind chosen at
 * construction selects the branch that methods such as a, accept, c, i and n run. payload is then
 * cast to whatever type that branch expects, so a kind paired with the wrong payload fails with
 * ClassCastException at call time. Methods that ignore kind, such as b, f, g, h and j, always cast
 * payload the same way. The largest path, n, answers named calls for downloads, external playback,
 * screen and volume control, frame extraction and device identity. sendRequest posts a gzipped
 * JSON body and maps the HTTP outcome to a status, an optional URL and a number read from the
 * response body.
 */
package app.channel

import C0.g_2
import C0.u

import H3.e_2

import W.A0_2
import W.Q_2
import W.W_2
import W.Y_2
import W.t0_2

import Z.D_2
import Z.f
import Z.p_2
import Z.x_2

import a0.t_2

import a1.j_2

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.provider.Settings
import android.util.Log
import android.view.Surface

import app.lanrovel.MainActivity

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper

import e0.h_2

import g0.B_2

import i3.I_2
import i3.K_2
import i3.f0_2

import kotlinx.coroutines.CompletableDeferred

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import m1.A_2
import m1.a0_2
import m1.c0_2
import m1.d0_2
import m1.h0_2
import m1.n0_2
import m1.q_2
import m1.r_2
import m1.z_2

import m4.n_2

import o.k_2

import org.json.JSONException
import org.json.JSONObject

import p0.m_2
import p0.v
import p0.w

/**
 * kind and payload are fixed for the object's life and every method reads them without
 * synchronisation. The meaning of payload depends entirely on kind: kind 16 with a MainActivity
 * serves the named calls in n, while any other kind makes n expect a CompletableDeferred<Unit>.
 */
class MultiplexHandler(@JvmField val kind: Int, @JvmField val payload: Any?) :
    g_2,
    ObjectConstructor<Any?>,
    E1.c_2,
    f,
    h_2,
    p_2,
    n_2,
    t_2,
    m4.c_2,
    z_2,
    c0_2,
    a0_2,
    v
{
    constructor(kind: Int, payload: Any?, extra: Any?) : this(kind, payload)

    // Forwards payload to the W.a0_2 listener's method matching kind: 9 goes to y, 10 to P, 11 to
    // w, 12 to t, 13 to D, and every other kind to a with payload as A0_2.
    override fun a(listener: Any?) {
        when (kind) {
            9 -> {
                listener as W.a0_2
                listener.y(payload as W.c_2)
            }

            10 -> {
                listener as W.a0_2
                listener.P(payload as t0_2)
            }

            11 -> {
                listener as W.a0_2
                listener.w(payload as Y.c_2)
            }

            12 -> {
                listener as W.a0_2
                payload as B_2
                // Kind 12 does not pass payload itself; it passes the M_2 value reached through
                // payload's m.
                listener.t(payload.m.M_2)
            }

            13 -> {
                listener as W.a0_2
                listener.D(payload as Q_2)
            }

            else -> {
                listener as W.a0_2
                listener.a(payload as A0_2)
            }
        }
    }

    // Kinds 4 and 5 treat item as Z0.a_2, while kind 23 and every other kind treat it as h0_2, so
    // kind decides both the payload cast and the item cast.
    override fun accept(item: Any?) {
        when (kind) {
            4 -> {
                payload as Z0.h_2
                item as Z0.a_2

                // Each item becomes a new Z0.g_2 keyed by item.b. It is recorded in payload.c
                // before the filter below, so c keeps every chunk even when b is not called.
                val dataChunk = Z0.g_2(item.b, S0.d_2.o(item.a, item.c))
                payload.c.add(dataChunk)
                val j: Long = payload.j
                // A j of -9223372036854775807 lets every chunk through. Otherwise only chunks
                // whose b is at least j reach payload.b; for example, j = 5000 forwards b = 5000
                // and b = 7000 but drops b = 4999.
                if (j == -9223372036854775807L || item.b >= j) {
                    payload.b(dataChunk)
                }
            }

            5 -> {
                payload as I_2
                payload.a(item as Z0.a_2)
            }

            23 -> {
                item as h0_2
                item.j(payload as W_2)
            }

            else -> {
                item as h0_2
                // Any kind other than 4, 5 and 23 lands here, so payload must then be a Surface.
                item.p(payload as Surface)
            }
        }
    }

    override fun b(config: E1.b_2): E1.d_2 {
        val context = payload as Context
        val callback: A.c_2 = config.c

        val name = config.b
        // Null and empty names are both rejected before anything is created, so F1.i_2 always
        // receives a non-empty name.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory."
            )
        }

        // The context comes from payload and the callback from config.c; the two true flags are
        // passed unchanged.
        return F1.i_2(context, name, callback, true, true)
    }

    override fun c(target: A_2, controller: r_2, sequence: Int): Any? {
        when (kind) {
            22 -> {
                return target.k(controller, payload as K_2)
            }

            else -> {
                // Any kind other than 22 expects payload as a0_2. The return value is m3.A_2.n
                // whether or not the work below runs.
                payload as a0_2
                val doneFuture: Any = m3.A_2.n
                // When target.i() is true, nothing is called on payload or d0_2, and only m3.A_2.n
                // is returned.
                if (!target.i()) {
                    payload.e(target.t, controller)
                    // G0 is called only after payload.e has run, with the given sequence and a
                    // fresh n0_2(0).
                    d0_2.G0(controller, sequence, n0_2(0))
                }

                return doneFuture
            }
        }
    }

    // A RemoteException from receiver.i is declared rather than caught, so it reaches the caller
    // unchanged.
    @Throws(RemoteException::class)
    override fun d(receiver: q_2, index: Int) {
        receiver.i(index, payload as Y_2)
    }

    override fun e(player: h0_2, controller: r_2) {
        payload as f
        // The player is handed to payload's accept, so the outcome depends on which f
        // implementation payload is.
        payload.accept(player)
    }

    override fun f(value: Long): Long {
        payload as u
        // Multiplies value by payload.e and divides by 1,000,000 before handing it to D_2.j with 0
        // and payload.j - 1. For example, value 2,000,000 and e 44,100 give 88,200. The
        // multiplication happens first, so the product must fit in a Long.
        return D_2.j(value * payload.e / 1000000L, 0L, payload.j - 1L)
    }

    override fun g(candidate: Any?): Int {
        val format = payload as W.r_2
        val codecInfo = candidate as m_2
        val mimeType = codecInfo.b
        // Returns 1 only when codecInfo.b equals format.n or w.b(format), and both c(format,
        // false) and d(format) hold. Any mismatch yields 0.
        if (mimeType != format.n && mimeType != w.b(format)) {
            return 0
        }
        if (codecInfo.c(format, false) && codecInfo.d(format)) {
            return 1
        }
        return 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun h(value: Long, data: x_2) {
        payload as android.support.v4.media.session.q_2
        // value and data pass through unchanged; only the array in payload.o is taken from
        // payload.
        C0.b_2.e(value, data, payload.o as Array<C0.I_2>)
    }

    override fun construct(): Any? {
        // Kind 1 builds an object through a no-argument Constructor; every other kind gives a
        // Class to Gson's UnsafeAllocator.
        when (kind) {
            1 -> {
                payload as Constructor<*>

                try {
                    return payload.newInstance()
                } catch (e: InstantiationException) {
                    // Each reflective failure is rethrown as a RuntimeException naming the
                    // constructor via ReflectionHelper.constructorToString, so callers only see one
                    // unchecked type.
                    val constructorString: String = ReflectionHelper.constructorToString(payload)
                    throw RuntimeException(
                        "Failed to invoke constructor '"
                            + constructorString
                            + "' with no args",
                        e,
                    )
                } catch (e: InvocationTargetException) {
                    // For InvocationTargetException the cause is attached instead of the wrapper,
                    // so the stack trace shows the exception thrown inside the constructor itself.
                    val constructorString: String = ReflectionHelper.constructorToString(payload)
                    throw RuntimeException(
                        "Failed to invoke constructor '"
                            + constructorString
                            + "' with no args",
                        e.cause,
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.13.2). "
                            + "Certain ReflectionAccessFilter features require Java >= 9 to work correctly. "
                            + "If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e,
                    )
                }
            }

            else -> {
                payload as Class<*>

                try {
                    // Any Exception from the allocator, checked or not, is wrapped with a message
                    // that names the class.
                    return UnsafeAllocator.INSTANCE.newInstance(payload)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of "
                            + payload
                            + ". "
                            + "Registering an InstanceCreator or a TypeAdapter for this type, "
                            + "or adding a no-args constructor may fix this problem.",
                        e,
                    )
                }
            }
        }
    }

    override fun j(buffer: e0.i_2) {
        payload as j_2
        val outputBuffer: Z0.j_2 = buffer as a1.i_2

        // The buffer is cleared before being added to payload.b, so whatever later takes it from b
        // gets no leftover content. The cast to a1.i_2 fails for any other e0.i_2.
        outputBuffer.clear()
        payload.b.add(outputBuffer)
    }

    @Throws(IOException::class)
    fun sendRequest(request: n1.w): o0.g_2 {
        // Runs the whole exchange synchronously on the calling thread. payload supplies the read
        // timeout in g and the encoder in a.
        payload as p2.b_2

        val url = request.n
        a.a_2.p(
            "CctTransportBackend",
            "Making request to: %s",
            url,
        )

        // Opening the connection does not contact the server yet; connecting happens when the
        // output stream is requested inside the try below.
        val connection = url.openConnection() as HttpURLConnection

        // The connect timeout is fixed at 30,000 ms, while the read timeout comes from payload.g.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(payload.g)
        connection.setDoOutput(true)
        // Automatic redirect following is off so that a 301, 302 or 307 reaches the status check
        // below and its Location can be returned to the caller.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.3 android/")
        // The body is gzipped as it is written, matching this header. The response is only
        // decompressed when the server reports gzip.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")

        val apiKey = request.p

        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // then the connection's output stream. This way the body is complete before the
            // response is read.
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    val encoder: A0.j_2 = payload.a
                    val body = request.o
                    val writer = BufferedWriter(OutputStreamWriter(gzipStream))
                    val encoderConfig = encoder.n
                    // The writer is built from the four settings in encoderConfig.
                    // jsonWriter.e(body) and g() run before b is flushed, and the flush happens
                    // while the gzip stream is still open.
                    val jsonWriter = e_2(writer, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d)
                    jsonWriter.e(body)
                    jsonWriter.g()
                    jsonWriter.b.flush()
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are subclasses of IOException, so they
            // must be caught before the IOException clause. Otherwise an unreachable host would be
            // reported as 400 instead of 500.
            Log.e(
                "TransportRuntime.CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e,
            )
            // These statuses are produced locally, not by a server; the URL is null and the third
            // value is 0.
            return o0.g_2(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
        } catch (e: UnknownHostException) {
            Log.e(
                "TransportRuntime.CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e,
            )
            return o0.g_2(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
        } catch (e: F3.b_2) {
            Log.e(
                "TransportRuntime.CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e,
            )
            return o0.g_2(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
        } catch (e: IOException) {
            // Any other I/O failure while writing the body, including one from the gzip stream, is
            // reported as 400.
            Log.e(
                "TransportRuntime.CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e,
            )
            return o0.g_2(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
        }

        // getResponseCode lies outside the try, so an IOException while reading the response
        // propagates to the caller instead of becoming 400 or 500.
        val status = connection.getResponseCode()
        Log.i(
            "TransportRuntime.CctTransportBackend",
            "Status Code: $status",
        )
        Log.i(
            "TransportRuntime.CctTransportBackend",
            "Content-Type: " + connection.getHeaderField("Content-Type"),
        )
        Log.i(
            "TransportRuntime.CctTransportBackend",
            "Content-Encoding: " + connection.getHeaderField("Content-Encoding"),
        )

        // Redirects return the Location header as a URL with 0 as the third value, leaving the
        // caller to decide whether to send there.
        if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == 307) {
            val newUrl: String? = connection.getHeaderField("Location")
            return o0.g_2(status, URL(newUrl), 0L)
        }

        // Any other non-200 status, such as 404 or 503, is returned as is, with no URL and no body
        // parsing.
        if (status != HttpURLConnection.HTTP_OK) {
            return o0.g_2(status, null, 0L)
        }

        val inputStream: InputStream = connection.getInputStream()
        inputStream.use { input ->
            val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(input)
            } else {
                input
            }
            stream.use { body ->
                val nextRequestMillis = q2.m_2.a(BufferedReader(InputStreamReader(body))).a
                return o0.g_2(status, null, nextRequestMillis)
            }
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun n(call: com.google.android.gms.internal.cast.q_2, result: l4.j_2) {
        // Kind 16 answers named calls using payload as MainActivity; any other kind only handles
        // "callbackDispatcherReady".
        when (kind) {
            16 -> {
                payload as MainActivity
                val activity = payload
                // Each recognised name answers through result.b, except the probe and frame paths
                // that hand result to another task; unmatched names go to result.a.
                when (call.n) {
                    "enqueueDownload" -> {
                        val url = call.D("url") as String?
                        val fileName = call.D("fileName") as String?
                        val title = call.D("title") as String?
                        // Both url and fileName must be non-blank, or nothing is enqueued and null
                        // is returned. The title falls back to fileName.
                        val id: Long? = if (!url.isNullOrBlank() && !fileName.isNullOrBlank()) {
                            try {
                                // The file goes to the Movies folder under the app's external
                                // files directory, and the download may use metered and roaming
                                // networks.
                                val req = DownloadManager.Request(Uri.parse(url))
                                    .setTitle(title ?: fileName)
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                                    .setDestinationInExternalFilesDir(
                                        activity,
                                        android.os.Environment.DIRECTORY_MOVIES,
                                        fileName,
                                    )
                                    .setAllowedOverMetered(true)
                                    .setAllowedOverRoaming(true)
                                (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                                    .enqueue(req)
                            } catch (e: Exception) {
                                // Any failure, such as a URI that DownloadManager rejects, is
                                // logged and turned into a null id rather than an error.
                                Log.e("NexoraDownloads", "Unable to enqueue download", e)
                                null
                            }
                        } else null
                        // The caller receives the Long download id, or null when the arguments
                        // were missing or enqueueing failed.
                        result.b(id)
                    }

                    "queryDownloads" -> {
                        // ids must be a list of numbers; each is converted to Long, so 3 and 3.0
                        // both become 3L. A missing list counts as empty.
                        val ids = (call.D("ids") as List<*>?)?.map { (it as Number).toLong() } ?: emptyList()
                        val entries = arrayListOf<Any?>()
                        // An empty id list skips the query, so the reply is an empty list rather
                        // than every download.
                        if (ids.isNotEmpty()) {
                            val q = DownloadManager.Query().setFilterById(* ids.toLongArray())
                            (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                                .query(q)?.use { c ->
                                    val iId = c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)
                                    val iStatus = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                                    val iReason = c.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                                    val iBytes = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                                    val iTotal = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                                    val iUri = c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                                    while (c.moveToNext()) {
                                        // Any status outside the four mapped ones, including
                                        // DownloadManager.STATUS_FAILED, is reported as "failed".
                                        val status = when (c.getInt(iStatus)) {
                                            DownloadManager.STATUS_SUCCESSFUL -> "completed"
                                            DownloadManager.STATUS_RUNNING -> "running"
                                            DownloadManager.STATUS_PENDING -> "pending"
                                            DownloadManager.STATUS_PAUSED -> "paused"
                                            else -> "failed"
                                        }
                                        entries.add(
                                            mapOf(
                                                "id" to c.getLong(iId),
                                                "status" to status,
                                                "reason" to c.getInt(iReason),
                                                "bytes" to c.getLong(iBytes),
                                                "total" to c.getLong(iTotal),
                                                "path" to c.getString(iUri)?.let { Uri.parse(it).path },
                                            )
                                        )
                                    }
                                }
                        }
                        // Rows come in the cursor's order, and ids that no longer exist are simply
                        // absent from the list.
                        result.b(entries)
                    }

                    "removeDownloads" -> {
                        // Uses the same id parsing as queryDownloads. Removal is skipped for an
                        // empty list, and the reply is always null.
                        val ids = (call.D("ids") as List<*>?)?.map { (it as Number).toLong() } ?: emptyList()
                        if (ids.isNotEmpty()) {
                            (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                                .remove(* ids.toLongArray())
                        }
                        result.b(null)
                    }

                    "openExternalPlayer" -> {
                        val url = call.D("url") as String?
                        val pkg = call.D("package") as String?
                        val title = call.D("title") as String?
                        // A blank or missing URL answers false without trying to start anything.
                        if (url.isNullOrBlank()) {
                            result.b(false)
                        } else {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(Uri.parse(url), "video/*")
                                if (!title.isNullOrBlank()) putExtra("title", title)
                            }
                            var opened = false
                            if (!pkg.isNullOrBlank()) {
                                try {
                                    // A copy of the intent gets the package, leaving the original
                                    // implicit for the fallback below.
                                    activity.startActivity(Intent(intent).setPackage(pkg))
                                    opened = true
                                } catch (_: Exception) {
                                    // Preferred player unavailable; fall back to the implicit intent.
                                }
                            }
                            // The fallback also runs when no package was given. If no app handles
                            // either intent, false is returned.
                            if (!opened) {
                                try {
                                    activity.startActivity(intent)
                                    opened = true
                                } catch (_: Exception) {
                                }
                            }
                            // true means an activity was started, not that playback succeeded.
                            result.b(opened)
                        }
                    }

                    "getScreenBrightness" -> {
                        val window = activity.window
                        val windowValue = window.attributes.screenBrightness
                        // A negative window value means no override is set, so the system setting
                        // on its 0 to 255 scale is used; 128 gives about 0.502. A missing setting
                        // falls back to 0.5.
                        val brightness = if (windowValue >= 0f) {
                            windowValue.toDouble()
                        } else {
                            try {
                                Settings.System.getInt(
                                    activity.contentResolver,
                                    Settings.System.SCREEN_BRIGHTNESS,
                                ) / 255.0
                            } catch (_: Settings.SettingNotFoundException) {
                                0.5
                            }
                        }
                        result.b(brightness)
                    }

                    "setScreenBrightness" -> {
                        // A missing value stays null and drops the override. Otherwise the number
                        // is clamped to 0.01..1.0 before being stored.
                        val value = (call.D("value") as Number?)?.toDouble()
                        val attrs = activity.getWindow().getAttributes()
                        // -1 drops the window override and restores the system brightness.
                        attrs.screenBrightness =
                            if (value != null) value.coerceIn(0.01, 1.0).toFloat() else -1f
                        // setAttributes is what applies the edited brightness to the window.
                        activity.getWindow().setAttributes(attrs)
                        result.b(null)
                    }

                    "setKeepScreenOn" -> {
                        // A missing flag counts as false, which clears FLAG_KEEP_SCREEN_ON.
                        val enabled = call.D("enabled") as Boolean? ?: false
                        if (enabled) {
                            activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else {
                            activity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                        result.b(null)
                    }

                    "getMediaVolume" -> {
                        val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        // Volume is reported as a 0 to 1 fraction of the music stream, so 6 of 15
                        // gives 0.4. A max of 0 yields 0.0 instead of dividing by zero.
                        val volume = if (max > 0) am.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble() / max else 0.0
                        result.b(volume)
                    }

                    "setMediaVolume" -> {
                        // A missing value is treated as 0.0.
                        val value = (call.D("value") as Number?)?.toDouble() ?: 0.0
                        val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        try {
                            // The value, clamped to 0.0..1.0, is scaled to the stream's steps
                            // and rounded; 0.5 of 15 gives 7.5, which rounds to 8. Flags 0 request
                            // no volume UI.
                            am.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                Math.round(value.coerceIn(0.0, 1.0) * max).toInt(),
                                0,
                            )
                        } catch (e: SecurityException) {
                            Log.w("LanroVel", "Volume change refused", e)
                        }
                        // The volume is read back after the change, so the reply reflects what the
                        // system applied, including a refused change that left it as before.
                        val afterAm = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val afterMax = afterAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        val reported = if (afterMax > 0) {
                            afterAm.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble() / afterMax
                        } else {
                            0.0
                        }
                        result.b(reported)
                    }

                    "setPlayerRemoteKeysEnabled" -> {
                        val enabled = call.D("enabled") as Boolean? ?: false
                        // Stores the flag in activity.remoteEnabled and replies null; a missing
                        // flag stores false.
                        activity.remoteEnabled = enabled
                        result.b(null)
                    }

                    "probeVideoDimensions" -> {
                        val url = call.D("url") as String?
                        if (url.isNullOrBlank()) {
                            result.b(null)
                        } else {
                            // Probing runs on its own thread.
                            Thread(
                                VideoSizeProbe(url, activity, result)
                            ).start()
                        }
                    }

                    "extractVideoFrame" -> {
                        val url = call.D("url") as String?
                        val positionMs = (call.D("positionMs") as Number?)?.toLong() ?: 0L
                        // width must arrive as an Int and defaults to 320 when missing; positionMs
                        // defaults to 0.
                        val width = (call.D("width") as Int?) ?: 320

                        if (url.isNullOrBlank()) {
                            result.b(null)
                        } else {
                            // A URL already recorded in preparedFrameUrl skips player preparation
                            // and queues RetrieverFrameTask on frameExecutor with the new generation.
                            if (url == activity.preparedFrameUrl) {
                                // This URL is already prepared.
                                val gen = activity.frameGeneration.incrementAndGet()
                                activity.frameExecutor.execute(
                                    RetrieverFrameTask(
                                        gen,
                                        activity,
                                        url,
                                        positionMs,
                                        width,
                                        result,
                                    )
                                )
                                return
                            }

                            // Every request increments frameGeneration and carries the value it
                            // got, and releaseVideoFrames increments it too, so the counter moves
                            // on each request and release. callToken records when this call
                            // started.
                            val gen = activity.frameGeneration.incrementAndGet()
                            val callToken = android.os.SystemClock.elapsedRealtime()
                            val player = try {
                                // If preparePlayer throws, the request is routed to the same
                                // executor path as an already-prepared URL.
                                activity.preparePlayer(url, width)
                            } catch (e: Exception) {
                                // Remember the URL so later requests skip preparing it again.
                                Log.w("NexoraSeekPreview", "frame extractor unavailable", e)
                                activity.preparedFrameUrl = url
                                val gen = activity.frameGeneration.incrementAndGet()
                                activity.frameExecutor.execute(
                                    RetrieverFrameTask(
                                        gen,
                                        activity,
                                        url,
                                        positionMs,
                                        width,
                                        result,
                                    )
                                )
                                return
                            }

                            val sessionFuture = player.e as ListenableFuture<*>
                            // frameFuture is built from U3.l_2 with the position, the player and
                            // the player's current e future.
                            val frameFuture: k_2 = K1.a_2.B(U3.l_2(positionMs, player, sessionFuture))
                            // The previous player.e and frameFuture are gathered so that
                            // completionTask runs only after both finish.
                            val futures: f0_2 = K_2.p(arrayOf(sessionFuture, frameFuture))
                            val completionTask = W1.z_2(2, frameFuture)

                            // Both futures are combined; the task runs once all of them are done.
                            val combined = m3.u()
                            combined.t = null
                            combined.u = futures.p
                            combined.x = futures
                            combined.y = m3.t_2(combined, completionTask)
                            val directExecutor = MoreExecutors.directExecutor()
                            Objects.requireNonNull(combined.x)
                            // With nothing to wait on, the pending task runs at once. If it is
                            // refused, the RejectedExecutionException is passed to pending.p.n.
                            if (combined.x.isEmpty()) {
                                val pending = combined.y
                                if (pending != null) {
                                    try {
                                        Objects.requireNonNull(pending.o)
                                        pending.run()
                                    } catch (e: RejectedExecutionException) {
                                        pending.p.n(e)
                                    }
                                }
                            } else {
                                // Futures that are already done report through combined.o(null)
                                // immediately. The rest get the shared listener on the direct
                                // executor, so completion is signalled on the thread that finishes
                                // each future.
                                val listener = i0.g_2(13, combined, null)
                                val iterator = combined.x.k_3()
                                while (iterator.hasNext()) {
                                    val future = iterator.next() as ListenableFuture<*>
                                    if (future.isDone()) {
                                        combined.o(null)
                                    } else {
                                        future.addListener(listener, directExecutor)
                                    }
                                }
                            }
                            // player.e is replaced by the combined future, which completes only
                            // after the old player.e and this frame future are done.
                            player.e = combined

                            // callback is given the position, start time, generation, URL and
                            // width captured above, together with result.
                            val callback = PlayerFrameCallback(
                                positionMs,
                                callToken,
                                gen,
                                activity,
                                result,
                                url,
                                width,
                            )
                            val executor: Executor = W1.x_2.y(activity)
                            // The callback is attached to frameFuture through m3.x_2 and runs on
                            // the executor from W1.x_2.y(activity) once the frame future
                            // completes.
                            frameFuture.addListener(m3.x_2(0, frameFuture, callback), executor)
                        }
                    }

                    "releaseVideoFrames" -> {
                        // The generation moves on before the player is released, so work started
                        // for earlier requests holds an older number than the current one.
                        activity.frameGeneration.incrementAndGet()
                        activity.releasePlayer()
                        // Clearing preparedFrameUrl makes the next extractVideoFrame call prepare
                        // a player again.
                        activity.preparedFrameUrl = null
                        activity.frameExecutor.execute(RetrieverRelease(activity))
                        result.b(null)
                    }

                    "getDeviceIdentity" -> {
                        // A null ANDROID_ID becomes an empty string, which the selection below
                        // skips as blank.
                        val androidId = Settings.Secure.getString(
                            activity.contentResolver, Settings.Secure.ANDROID_ID
                        ) ?: ""
                        // The identity input is the first non-blank of ANDROID_ID, a serial other
                        // than "unknown", the build fingerprint and the install id. getInstallId
                        // is the final fallback if all of them are blank.
                        val strongDeviceId = listOf<String?>(
                            androidId,
                            Build.SERIAL.takeUnless { it.isNullOrBlank() || it == "unknown" },
                            Build.FINGERPRINT,
                            activity.getInstallId(),
                        ).firstOrNull { !it.isNullOrBlank() } ?: activity.getInstallId()

                        val connectivityManager = activity.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as? ConnectivityManager
                        // An interface name is taken only from an active network with internet
                        // capability; any exception or blank name leaves it null.
                        val activeInterface = connectivityManager
                            ?.let {
                                runCatching {
                                    val network = it.activeNetwork
                                    val capabilities = network?.let(it::getNetworkCapabilities)
                                    if (
                                        network != null &&
                                        capabilities?.hasCapability(
                                            NetworkCapabilities.NET_CAPABILITY_INTERNET
                                        ) == true
                                    ) {
                                        it.getLinkProperties(network)?.interfaceName
                                    } else {
                                        null
                                    }
                                }.getOrNull()?.takeIf(String::isNotBlank)
                            }
                        var hardwareMac = activeInterface?.let { MainActivity.getMacAddress(it) }
                        if (hardwareMac == null) {
                            // Preferred interface names are tried before the rest.
                            val preferred = listOf("eth0", "wlan0")
                            // Candidates are tried in order: eth0, wlan0, then the remaining
                            // interface names that match neither preferred name, ignoring
                            // case. If listing interfaces throws, the list counts as
                            // empty, but eth0 and wlan0 are still tried.
                            hardwareMac = (
                                runCatching {
                                    NetworkInterface.getNetworkInterfaces()?.toList()
                                }.getOrNull()
                                    ?: emptyList()
                                )
                                .map { it.name }
                                .filter { name -> preferred.none { it.equals(name, ignoreCase = true) } }
                                .let { preferred + it }
                                .firstNotNullOfOrNull {
                                    MainActivity.getMacAddress(it)
                                }
                        }

                        if (hardwareMac == null) {
                            val fallback = MessageDigest.getInstance("SHA-256")
                                .digest(strongDeviceId.toByteArray(Charsets.UTF_8))
                            // Byte 0 gets bit 0x02 set and bit 0x01 cleared, marking a locally
                            // administered unicast address; 0x5D becomes 0x5E.
                            fallback[0] = ((fallback[0].toInt() or 0x02) and 0xFE).toByte()
                            // Six digest bytes become two-digit lowercase hex pairs joined by
                            // colons. %x prints a negative Byte as unsigned, so -1 gives ff.
                            hardwareMac = fallback.take(6).joinToString(":") { "%02x".format(it) }
                        }

                        // Six-digit key from the first four digest bytes.
                        val pairingDigest = MessageDigest.getInstance("SHA-256").digest(
                            strongDeviceId.toByteArray(Charsets.UTF_8)
                        )
                        // The digest is computed afresh, so it is the same whether or not the
                        // fallback branch altered byte 0 of its own copy. The four bytes fold
                        // big-endian into an unsigned value; 00 01 00 00 gives 65536.
                        val pairingNumber = pairingDigest.take(4).fold(0L) { acc, byte ->
                            (acc shl 8) + (byte.toLong() and 0xFF)
                        }
                        // The remainder keeps the value below 1,000,000, so 4,294,967,295 gives
                        // 967,295; the text is then padded with zeros to six digits.
                        val deviceKey = (pairingNumber % 1_000_000L).toString().padStart(6, '0')

                        // The same identity input always yields the same deviceKey and, when no
                        // hardware MAC is found, the same macAddress.
                        result.b(
                            mapOf(
                                "macAddress" to hardwareMac,
                                "deviceKey" to deviceKey,
                                "androidId" to androidId,
                            )
                        )
                    }

                    "isAndroidTv" -> {
                        // Replies with the activity's isTvDevice result.
                        result.b(activity.isTvDevice())
                    }

                    else -> result.a()
                }
            }

            else -> {
                // Other kinds treat payload as CompletableDeferred<Unit> and respond only to
                // callbackDispatcherReady, completing it before replying null.
                @Suppress("UNCHECKED_CAST")
                val dispatcherReady = payload as CompletableDeferred<Unit>
                if (call.n == "callbackDispatcherReady") {
                    dispatcherReady.complete(Unit)
                    result.b(null)
                } else {
                    result.a()
                }
            }
        }
    }

    override fun u(reply: Any?) {
        // payload is another MultiplexHandler whose own payload is the W.o_2 that receives the
        // outcome.
        payload as MultiplexHandler
        var handled = false
        // A null reply or a JSON error leaves handled false, so e is called exactly once with a
        // definite value.
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        (payload.payload as W.o_2).e(handled)
    }
}
