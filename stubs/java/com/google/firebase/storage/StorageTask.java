// Stand-in for Firebase Cloud Storage: objects are files in a local folder (stubs/, see README).
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/** A storage operation as a Task; every Task method goes to the finished Task it wraps. */
public abstract class StorageTask<R> extends Task<R> {
    /**
     * Unlike Firebase, whose StorageTask extends ControllableTask, runs the transfer itself and
     * offers cancel, pause, resume, getSnapshot and progress listeners, this stub only wraps a
     * Task that has already finished. Every call is handed to that Task, and the type parameter
     * has no bound, where Firebase requires a result that provides an error.
     */
    private final Task<R> task;

    StorageTask(Task<R> task) {
        this.task = task;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Activity activity, OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Executor executor, OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnCompleteListener(OnCompleteListener<R> listener) {
        task.addOnCompleteListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnCompleteListener(Activity activity, OnCompleteListener<R> listener) {
        task.addOnCompleteListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnCompleteListener(Executor executor, OnCompleteListener<R> listener) {
        task.addOnCompleteListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnCanceledListener(OnCanceledListener listener) {
        task.addOnCanceledListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        task.addOnCanceledListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        task.addOnCanceledListener(executor, listener);
        return this;
    }

    @Override
    public <C> Task<C> continueWith(Continuation<R, C> continuation) {
        return task.continueWith(continuation);
    }

    @Override
    public <C> Task<C> continueWith(Executor executor, Continuation<R, C> continuation) {
        return task.continueWith(executor, continuation);
    }

    @Override
    public <C> Task<C> continueWithTask(Continuation<R, Task<C>> continuation) {
        return task.continueWithTask(continuation);
    }

    @Override
    public <C> Task<C> continueWithTask(Executor executor, Continuation<R, Task<C>> continuation) {
        return task.continueWithTask(executor, continuation);
    }

    @Override
    public <C> Task<C> onSuccessTask(SuccessContinuation<R, C> continuation) {
        return task.onSuccessTask(continuation);
    }

    @Override
    public <C> Task<C> onSuccessTask(Executor executor, SuccessContinuation<R, C> continuation) {
        return task.onSuccessTask(executor, continuation);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public R getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> R getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }
}
