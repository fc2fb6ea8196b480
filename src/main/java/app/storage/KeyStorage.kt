/*
 * Keeps state for one of several separate jobs in the same six untyped fields, with the
 * constructor choosing the job. Built from preferences, it picks a saved and a current key
 * algorithm and storage cipher algorithm, and builds ciphers from either pair. Built from a flag,
 * it counts holders of a background FlutterEngine's MethodChannel under one Mutex, starting the
 * engine on the first acquire and scheduling its shutdown after the last release. Built from a
 * router, it forwards messages to the router's handler and receivers. Each method casts the fields
 * to what its own constructor stored, so calling a method that belongs to another job throws
 * ClassCastException.
 */
package app.storage

import app.callbacks.EngineStarter
import app.callbacks.callbackScope
import app.callbacks.destroyIdleEngine
import app.callbacks.getCallbackHandle
import app.ciphers.BiometricKeyCipher
import app.ciphers.KeyCipher
import app.ciphers.KeyCipherAlgorithm
import app.ciphers.KeyedStorageCipher
import app.ciphers.StorageCipher
import app.ciphers.StorageCipherAlgorithm
import app.common.BiometricStorageCipher
import app.listener.MessageListener
import app.message.Message
import app.platform.Defaults
import app.platform.MainThreadTask
import app.prefs.PreferencesStore
import app.settings.StorageOptions
import app.tasks.RunnableTask
import app.transport.Connection

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import javax.crypto.Cipher

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class KeyStorage : MessageListener {

    /**
     * Holds the Router, the StorageOptions, or the pending engine-shutdown Job, depending on the
     * constructor.
     */
    var options: Any? = null
    /**
     * For the preferences constructor, this is true when either saved algorithm name was missing.
     */
    var isLegacy = false
    /**
     * Holds the Connection, the saved key algorithm, the Mutex guarding the engine fields, or the
     * Context.
     */
    val config: Any?
    var outputFile: Any? = null
    /**
     * Holds the current storage algorithm, the holder counter, or Defaults.secondary.
     */
    var logFile: Any? = null
    /**
     * Holds the current key algorithm, the cached MethodChannel, or Defaults.primary.
     */
    var storage: Any? = null

    constructor(router: Router, connection: Connection, route: Route) {
        options = router
        storage = null
        logFile = null
        isLegacy = false
        config = connection
        outputFile = route
    }

    constructor(params: PreferencesStore, keyAlgorithmName: String, keystoreProvider: String, legacyEncoding: StorageOptions) {
        var storageAlgorithm: StorageCipherAlgorithm
        var keyAlgorithm: KeyCipherAlgorithm
        val legacyStorageAlgorithm: String?
        val legacyKeyAlgorithm: String?
        val formatEnum: KeyCipherAlgorithm
        options = legacyEncoding
        legacyKeyAlgorithm = params.read("FlutterSecureSAlgorithmKey")
        legacyStorageAlgorithm = params.read("FlutterSecureSAlgorithmStorage")
        isLegacy = (legacyKeyAlgorithm == null) || legacyStorageAlgorithm == null
        keyAlgorithm = KeyCipherAlgorithm.AES_GCM_NoPadding
        storageAlgorithm = StorageCipherAlgorithm.AES_GCM_NoPadding
        formatEnum = KeyCipherAlgorithm.RSA_ECB_PKCS1Padding
        val fallbackCodeQuality = StorageCipherAlgorithm.AES_CBC_PKCS7Padding
        // With nothing saved, the saved pair falls back to RSA_ECB_PKCS1Padding and
        // AES_CBC_PKCS7Padding. Otherwise the names are parsed, and valueOf throws
        // IllegalArgumentException for an unknown name.
        if (legacyKeyAlgorithm == null || legacyStorageAlgorithm == null) {
            config = formatEnum
            outputFile = fallbackCodeQuality
        } else {
            // The biometric name is not an enum constant, so it maps to plain AES_GCM_NoPadding.
            if ("AES_GCM_NoPadding_BIOMETRIC" == legacyKeyAlgorithm) {
                keyAlgorithm = KeyCipherAlgorithm.AES_GCM_NoPadding
            } else {
                keyAlgorithm = KeyCipherAlgorithm.valueOf(legacyKeyAlgorithm)
            }
            config = keyAlgorithm
            if ("AES_GCM_NoPadding_BIOMETRIC" == legacyStorageAlgorithm) {
                storageAlgorithm = StorageCipherAlgorithm.AES_GCM_NoPadding
            } else {
                storageAlgorithm = StorageCipherAlgorithm.valueOf(legacyStorageAlgorithm)
            }
            outputFile = storageAlgorithm
        }
        // The current storage algorithm is taken from keystoreProvider, not from keyAlgorithmName.
        if ("AES_GCM_NoPadding_BIOMETRIC" != keystoreProvider) {
            storageAlgorithm = StorageCipherAlgorithm.valueOf(keystoreProvider)
        } else {
            storageAlgorithm = StorageCipherAlgorithm.AES_GCM_NoPadding
        }
        // An algorithm needing a newer API level than the device falls back. For example, if
        // minSdk is 23 and SDK_INT is 21, AES_CBC_PKCS7Padding is used.
        if (storageAlgorithm.minSdk > Build.VERSION.SDK_INT) {
            storageAlgorithm = fallbackCodeQuality
        }
        logFile = storageAlgorithm
        if ("AES_GCM_NoPadding_BIOMETRIC" != keyAlgorithmName) {
            keyAlgorithm = KeyCipherAlgorithm.valueOf(keyAlgorithmName)
        } else {
            keyAlgorithm = KeyCipherAlgorithm.AES_GCM_NoPadding
        }
        // The same API-level check applies to the key algorithm, which falls back to
        // RSA_ECB_PKCS1Padding.
        if (keyAlgorithm.minSdk > Build.VERSION.SDK_INT) {
            keyAlgorithm = formatEnum
        }
        storage = keyAlgorithm
        // The current pair is persisted only when no pair was saved and the options allow writing.
        // An existing saved pair is never overwritten here.
        if ((legacyKeyAlgorithm == null || legacyStorageAlgorithm == null) && !legacyEncoding.readOnly) {
            val editor = (params.preferences as SharedPreferences).edit()
            saveAlgorithms(editor)
            editor.apply()
        }
    }

    constructor(isLegacy: Boolean) {
        this.isLegacy = isLegacy
        config = Mutex()
        logFile = AtomicInteger(0)
    }

    constructor(context: Context) {
        config = context
        storage = Defaults.primary
        logFile = Defaults.secondary
    }

    /**
     * Handling is deferred to the router's Handler thread instead of running on the caller's
     * thread.
     */
    override fun onMessage(message: Message) {
        (options as Router).handler.post(RunnableTask(this, message, 5, false))
    }

    fun isKeyAlgorithmChanged(): Boolean {
        // Both values are enum constants, so this compares saved against current by identity.
        return config != storage
    }

    fun isAlgorithmChanged(): Boolean {
        return config != storage || outputFile != logFile
    }

    fun saveAlgorithms(editor: SharedPreferences.Editor) {
        editor.putString("FlutterSecureSAlgorithmKey", (storage as KeyCipherAlgorithm).name)
        editor.putString("FlutterSecureSAlgorithmStorage", (logFile as StorageCipherAlgorithm).name)
    }

    /**
     * The raw Cipher is used only for the biometric variant. Every other path wraps the key cipher
     * instead.
     */
    @Throws(Exception::class)
    fun createCipher(context: Context, wrapper: KeyCipher, cipher: Cipher, algorithm: StorageCipherAlgorithm): StorageCipher {
        val options = this.options as StorageOptions
        if (algorithm == StorageCipherAlgorithm.AES_GCM_NoPadding) {
            return if (wrapper is BiometricKeyCipher) {
                BiometricStorageCipher(context, cipher, options)
            } else {
                KeyedStorageCipher(context, wrapper, options, 1)
            }
        }
        // A non-GCM algorithm without a factory has no implementation here, so creation fails with
        // a named exception.
        if (algorithm.factory == null) {
            throw Exception(
                "No implementation available for algorithm: ${algorithm.name}"
            )
        }
        return KeyedStorageCipher(context, wrapper, options, 0)
    }

    @Throws(Exception::class)
    fun getCurrentKeyCipher(context: Context): KeyCipher {
        return (storage as KeyCipherAlgorithm).factory.create(context, options as StorageOptions)
    }

    @Throws(Exception::class)
    fun createCurrentCipher(context: Context, cipher: Cipher): StorageCipher {
        return createCipher(context, (storage as KeyCipherAlgorithm).factory.create(context, options as StorageOptions), cipher, (logFile as StorageCipherAlgorithm))
    }

    @Throws(Exception::class)
    fun getKeyCipher(context: Context): KeyCipher {
        return (config as KeyCipherAlgorithm).factory.create(context, options as StorageOptions)
    }

    @Throws(Exception::class)
    fun createKeyCipher(context: Context, cipher: Cipher): StorageCipher {
        return createCipher(context, (config as KeyCipherAlgorithm).factory.create(context, options as StorageOptions), cipher, (outputFile as StorageCipherAlgorithm))
    }

    /**
     * Hands the message to the receiver registered for this route, if there is one.
     */
    fun dispatchCall(call: Message) {
        // A missing receiver is not an error, and the message is dropped.
        val callback = (options as Router).receivers.get(outputFile as Route) as Receiver?

        callback?.handleMessage(call)
    }

    /**
     * Callers must pair each successful acquireMethodChannel with exactly one call to this. The
     * counter is decremented outside the lock, so releases never wait for a slow acquire.
     */
    suspend fun releaseMethodChannel() {
        val counter = logFile as AtomicInteger
        val remaining = counter.decrementAndGet()
        if (remaining > 0) {
            return
        }
        // A count driven below zero by an extra release is reset to 0. At exactly 0 this is a
        // no-op.
        counter.compareAndSet(remaining, 0)
        (config as Mutex).withLock {
            // Once nothing holds the channel any more, schedule the engine's shutdown
            if (counter.get() == 0 && outputFile != null) {
                (options as Job?)?.cancel(null)
                // The counter is checked again under the lock because an acquire may have
                // incremented it after the decrement. Any earlier shutdown Job is cancelled first,
                // so at most one is pending.
                options = callbackScope.launch {
                    destroyIdleEngine(this@KeyStorage)
                }
            }
        }
    }


    /**
     * Acquires the MethodChannel of the callback FlutterEngine, starting the engine when
     * there is none yet. Returns null when no callback handle is registered or the engine
     * doesn't get ready in time.
     */
    suspend fun acquireMethodChannel(backgroundContext: Context): MethodChannel? {
        // Counts successful acquisitions that have not yet been released.
        val counter = logFile as AtomicInteger

        // The application context is used so the engine does not keep a shorter-lived context
        // alive.
        val appContext = backgroundContext.applicationContext ?: backgroundContext

        // -1 means that no callback dispatcher handle has been registered
        val raw = withContext(Dispatchers.IO) {
            getCallbackHandle(appContext)
        }
        if (raw == -1L) {
            Log.w("Callbacks", "acquireMethodChannel without registered callbackDispatcherRawHandle")
            return null
        }

        (config as Mutex).withLock {
            // A pending shutdown is called off, since the engine is wanted again
            (options as Job?)?.cancel(null)
            options = null
            // A cached engine and channel are reused; only the count changes.
            if (storage != null && outputFile != null) {
                counter.incrementAndGet()
                return storage as MethodChannel
            }
            val engineReady = CompletableDeferred<Pair<FlutterEngine, MethodChannel>?>()
            val dispatcherReady = CompletableDeferred<Unit>()
            val cancelled = AtomicBoolean(false)
            // EngineStarter runs on the main looper and completes engineReady and dispatcherReady.
            // It reads the cancelled flag so it can learn when this side has stopped waiting.
            Handler(Looper.getMainLooper()).post(EngineStarter(appContext, this, raw, engineReady, cancelled, dispatcherReady))

            var engine: Pair<FlutterEngine, MethodChannel>? = null
            try {
                // The lock stays held while waiting, so concurrent acquirers queue behind this
                // start instead of starting a second engine. The worst case is two 15-second
                // waits.
                engine = withTimeoutOrNull(15000L) {
                    engineReady.await()
                }
                if (engine == null) {
                    cancelled.set(true)
                    Log.w("Callbacks", "Timed out or failed initializing callback FlutterEngine")
                    // No engine is kept and the counter is left unchanged, so a later call tries
                    // again.
                    return null
                }

                // Wait until the callback dispatcher signals that it is ready
                val dispatcherSignalled = withTimeoutOrNull(15000L) {
                    dispatcherReady.await()
                }
                if (dispatcherSignalled == null) {
                    Log.w("Callbacks", "Timed out waiting for callbackDispatcherReady")
                    // The engine is not kept; it is handed back on the main thread
                    notifyOnMainThread(engine.first, engine.second)
                    // On this failure the counter is also not incremented, and the fields keep
                    // their previous null values.
                    return null
                }

                // Success
                outputFile = engine.first
                storage = engine.second
                // The counter is incremented only after both fields are set, which lets
                // releaseMethodChannel see the engine when it reaches zero.
                counter.incrementAndGet()
                return engine.second
            } catch (e: CancellationException) {
                // On JVM this is also the type coroutine cancellation throws. Cancellation is
                // passed on after the engine, if one was received, is handed back.
                cancelled.set(true)
                if (engine != null) {
                    notifyOnMainThread(engine.first, engine.second)
                }
                throw e
            }
        }
    }


    companion object {
        /**
         * Copies the saved algorithm names from the given preferences into the store
         * when the store lacks either of them and both are present there.
         */
        @JvmStatic
        fun migrateLegacyPrefs(store: PreferencesStore, legacyPrefs: SharedPreferences) {
            // When the store already has both names, nothing is copied, so existing values win.
            if (store.read("FlutterSecureSAlgorithmKey") != null
                && store.read("FlutterSecureSAlgorithmStorage") != null
            ) {
                return
            }

            val legacyKeyAlgorithm = legacyPrefs.getString("FlutterSecureSAlgorithmKey", null)
            val legacyStorageAlgorithm = legacyPrefs.getString("FlutterSecureSAlgorithmStorage", null)
            // A half-saved legacy pair is ignored rather than copied partially.
            if (legacyKeyAlgorithm == null || legacyStorageAlgorithm == null) {
                return
            }

            val encryptedPrefs = store.preferences as SharedPreferences
            // apply updates memory at once and writes to disk asynchronously.
            encryptedPrefs.edit()
                .putString(
                    "FlutterSecureSAlgorithmKey",
                    legacyKeyAlgorithm
                )
                .putString(
                    "FlutterSecureSAlgorithmStorage",
                    legacyStorageAlgorithm
                )
                .apply()
        }



        /**
         * Hands the engine and the channel to a task on the main thread.
         */
        @JvmStatic
        fun notifyOnMainThread(engine: FlutterEngine?, backgroundChannel: MethodChannel?) {
            // When both arguments are null there is nothing to hand over, so no main-thread task
            // is posted.
            if (engine == null && backgroundChannel == null) {
                return
            }
            Handler(Looper.getMainLooper()).post(MainThreadTask(3, backgroundChannel, engine))
        }

    }

}
