/*
 * Writes a LogicalTask into the "logical_tasks" table of the database returned for the context,
 * keyed by the task state's id. The record is encoded with the shared serializer format. create
 * binds a copy of the captured context and task to the given continuation, and invoke runs it with
 * Unit. A failure is logged and does not propagate.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import functions.Function2;
import coroutines.SuspendLambda;
import scopes.CoroutineScope;
import serialization.Serializer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import intrinsics.CoroutineIntrinsics;
import kotlin.ResultKt;

public final class PersistTaskLambda extends SuspendLambda implements Function2 {
    public final LogicalTask task;
    public final Context context;

    public PersistTaskLambda(Context context, LogicalTask logicalTask, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.task = logicalTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PersistTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PersistTaskLambda(this.context, this.task, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        LogicalTask logicalTask = this.task;
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        try {
            // The write uses the serializer from LogicalTask.Companion, so the stored record has
            // the same shape as any other LogicalTask encoded with SerializerHolder.format.
            DatabaseProvider.INSTANCE.getDatabase(this.context).put("logical_tasks", logicalTask.state.id, SerializerHolder.format.encode((Serializer) LogicalTask.Companion.serializer(), logicalTask));
            return Unit.INSTANCE;
        } catch (Exception e) {
            // An encoding or storage exception is swallowed. In that case the step returns the
            // boxed int from Log.w instead of Unit, and the record stays unsaved.
            return new Integer(Log.w("LogicalTaskManager", "Failed to persist LogicalTask record " + logicalTask.state.id + ": " + e));
        }
    }
}
