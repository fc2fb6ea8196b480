/*
 * Continuation object that a suspending TaskRunner.run uses to keep its locals (context, state,
 * index, total, name) across suspension points. On resume it records the result and calls run
 * again with this object.
 */
package app.sync;

import android.content.Context;

import coroutines.BaseContinuation;
import state.TaskState;

public final class TaskContinuation extends BaseContinuation {
    public final TaskRunner owner;
    public Context context;
    public TaskState state;
    public Object result;
    public int index;
    public int total;
    public String name;
    public int resultFlags;

    public TaskContinuation(TaskRunner owner, BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of resultFlags before run is re-entered with null arguments, so run is
        // handed this continuation, not a fresh one.
        resultFlags |= Integer.MIN_VALUE;
        return owner.run(null, null, this);
    }
}
