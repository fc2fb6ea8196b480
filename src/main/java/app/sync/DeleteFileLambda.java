/*
 * Deletes the file behind a Uri and reports the outcome through a TaskCallback, never by returning
 * a value or throwing. The captured uri, context and callback are copied into a new instance by
 * create, and invoke runs that copy with Unit. The scheme picks the method: "content" goes through
 * DocumentsContract, "file" goes through java.io.File, and any other scheme is rejected.
 */
package app.sync;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

import functions.Function2;
import coroutines.SuspendLambda;
import jvm.Intrinsics;
import callbacks.TaskCallback;
import scopes.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import intrinsics.CoroutineIntrinsics;
import kotlin.ResultKt;

public final class DeleteFileLambda extends SuspendLambda implements Function2 {
    public final Context context;
    public final Uri uri;
    public final TaskCallback callback;

    public DeleteFileLambda(Uri uri, Context context, TaskCallback callback, Continuation continuation) {
        super(2, continuation);
        this.uri = uri;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteFileLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        TaskCallback taskCallback = this.callback;
        return new DeleteFileLambda(this.uri, context, taskCallback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Uri uri = this.uri;
        // The scheme test is an exact string match, so a scheme such as "CONTENT" falls through to
        // the invalid-URI branch.
        boolean areEqual = Intrinsics.areEqual(uri.getScheme(), "content");
        TaskCallback taskCallback = this.callback;
        if (areEqual) {
            Context context = this.context;
            boolean deleted;
            try {
                // Any exception from the provider, such as a Uri that is not a document or a
                // missing permission, counts as a failed delete instead of escaping to the caller.
                deleted = DocumentsContract.deleteDocument(context.getContentResolver(), uri);
            } catch (Exception unused) {
                deleted = false;
            }
            if (deleted) {
                taskCallback.onSuccess(null);
            } else {
                taskCallback.onError("DELETE_FILE_FAILED", "Failed to delete file", null);
            }
        } else {
            // Any scheme other than "content" or "file", including a null scheme, is reported as
            // an invalid URI, and the Uri is included in the message.
            if (!Intrinsics.areEqual(uri.getScheme(), "file")) {
                taskCallback.onError("DELETE_FILE_FAILED", "Invalid URI: " + uri, null);
                return Unit.INSTANCE;
            }
            String path = uri.getPath();
            // A file Uri with no path counts as a failure, and so does a false result from
            // File.delete, which happens for example when the file does not exist.
            if (path == null || !new File(path).delete()) {
                taskCallback.onError("DELETE_FILE_FAILED", "Failed to delete file", null);
            } else {
                taskCallback.onSuccess(null);
            }
        }
        return Unit.INSTANCE;
    }
}
