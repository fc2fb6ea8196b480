/*
 * Runs one of two deferred jobs chosen by kind, which each constructor fixes. The four Object
 * fields are cast back to different types for each kind, so they must be read together with kind.
 * Kind 0 updates the session player's items and then calls onPlayerInteractionFinished for the
 * caller. Kind 1 makes one upload step through the uploader's guard and event store, and calls the
 * supplied runnable in a finally block.
 */
package app.media;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseBooleanArray;

import java.util.List;
import java.util.Objects;

public final class DeferredPlayerTask implements Runnable {
    // 0: update the session player's items, 1: run an upload attempt
    public final int kind;

    public final Object source;

    public final Object items;

    public final int index;

    public final Object callback;

    public DeferredPlayerTask(holder.Reference reference, int index, List list, Caller caller) {
        kind = 0;
        this.source = reference;
        this.index = index;
        this.items = list;
        this.callback = caller;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                holder.Reference reference = (holder.Reference) this.source;
                List list = (List) this.items;
                Caller caller = (Caller) this.callback;
                SessionImpl impl = ((SessionHolder) reference.value).impl;
                int itemIndex = this.index;
                // An index of -1 replaces the whole list through setMediaItems; any other value
                // inserts the list at that position, e.g. 2 is passed straight to addMediaItems.
                if (itemIndex == -1) {
                    impl.player.setMediaItems(list);
                } else {
                    impl.player.addMediaItems(itemIndex, list);
                }
                new SparseBooleanArray().append(20, true);
                Object globals = media.MediaGlobals.instance;
                impl.onPlayerInteractionFinished(caller);
                break;
            default:
                upload.Uploader uploader = (upload.Uploader) this.source;
                transport.TransportContext transportContext = (transport.TransportContext) this.items;
                int attempt = this.index;
                Runnable runnable = (Runnable) this.callback;
                sync.Guard guard = uploader.guard;
                try {
                    store.EventStore eventStore = uploader.eventStore;
                    Objects.requireNonNull(eventStore);
                    // The store call runs inside the guard's critical section before the network
                    // check, so it happens whether or not an upload follows.
                    tasks.StoreCall storeCall = new tasks.StoreCall(2, eventStore);
                    ((store.GuardedStore) guard).runCriticalSection(storeCall);
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // Without a connected active network, the same attempt number goes to
                    // UploadRetry, run under the guard, instead of to performUpload.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        uploader.performUpload(transportContext, attempt);
                    } else {
                        work.UploadRetry retry = new work.UploadRetry(attempt, uploader, transportContext);
                        ((store.GuardedStore) guard).runCriticalSection(retry);
                    }
                    break;
                } catch (sync.GuardException unused) {
                    // A GuardException anywhere in the try block reschedules the same context with
                    // the attempt raised by one, e.g. attempt 3 becomes 4.
                    uploader.scheduler.schedule(transportContext, attempt + 1, false);
                    break;
                } finally {
                    // Runs whether the try block ends by break or by an exception.
                    runnable.run();
                }
        }
    }

    /**
     * Builds a kind 1 task; the attempt is kept in index and the runnable in callback.
     */
    public DeferredPlayerTask(upload.Uploader uploader, transport.TransportContext transportContext, int attempt, Runnable runnable) {
        kind = 1;
        this.source = uploader;
        this.items = transportContext;
        this.index = attempt;
        this.callback = runnable;
    }
}
