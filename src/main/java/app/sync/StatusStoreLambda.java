/*
 * Runs a single step: after a status update could not be posted, it logs the failure and records
 * the update in the local TaskDatabase instead. create copies the captured database, update and
 * task id into a new instance bound to the given continuation, and invoke runs that copy. The copy
 * keeps each run's continuation separate from the template instance.
 */
package app.sync;

import android.util.Log;

import functions.Function1;
import coroutines.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import intrinsics.CoroutineIntrinsics;
import kotlin.ResultKt;

public final class StatusStoreLambda extends SuspendLambda implements Function1 {
    public final StatusUpdate update;
    public final String taskId;
    public final TaskDatabase database;

    public StatusStoreLambda(TaskDatabase database, StatusUpdate update, String taskId, Continuation continuation) {
        super(1, continuation);
        this.database = database;
        this.update = update;
        this.taskId = taskId;
    }

    @Override
    public final Object invoke(Object obj) {
        // Builds a new instance for the supplied continuation and runs it at once with Unit, which
        // never suspends.
        return ((StatusStoreLambda) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation) {
        StatusUpdate update = this.update;
        String taskId = this.taskId;
        return new StatusStoreLambda(this.database, update, taskId, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        // Rethrows if the value passed in carries a failure, so nothing is stored after an earlier
        // step failed.
        ResultKt.throwOnFailure(obj);
        Log.d("TaskRunner", "Could not post status update -> storing locally");
        StatusUpdate update = this.update;
        String id = update.id;
        String taskId = this.taskId;
        // Only the update's id and the task id go into "status_updates"; no other field of the
        // update is written here.
        this.database.put("status_updates", id, taskId);
        return Unit.INSTANCE;
    }
}
