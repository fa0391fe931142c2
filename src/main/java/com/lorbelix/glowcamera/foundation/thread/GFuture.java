/*
 * Holds one outcome of asynchronous work and the callbacks waiting for it: the first of the three
 * setResult calls wins under the lock, and later ones return false. Listeners are stored with the
 * state they want; complete snapshots and clears them before running them, so each runs at most
 * once. afterCompletion and afterCompletionNext chain futures: a success is mapped through a
 * function, and an error or cancel goes on unchanged through passTo.
 */
package com.lorbelix.glowcamera.foundation.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步结果：成功、出错或取消，三者只发生一次。
 * Listeners run on the thread that completes the future, or at once when added afterwards.
 */
public class GFuture<T> {
    private static final int PENDING = 0;
    private static final int SUCCESSFUL = 1;
    private static final int ERROR = 2;
    private static final int CANCELLED = 3;

    /**
     * Leaves PENDING at most once and never changes afterwards; peek and getError stay null until
     * then, and for outcomes that carry no value.
     */
    private int mState = PENDING;
    private T mResult;
    private Throwable mError;
    /**
     * Each entry is {wanted state, listener}; a wanted state of PENDING means any outcome, which
     * is how addCompletedListener uses it.
     */
    private final List<Object[]> mListeners = new ArrayList<>();

    public boolean setResultWithSuccessful(T result) {
        return complete(SUCCESSFUL, result, null);
    }

    public boolean setResultWithError(Throwable error) {
        return complete(ERROR, null, error);
    }

    public boolean setResultWithCanceled() {
        return complete(CANCELLED, null, null);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return setResultWithCanceled();
    }

    public synchronized boolean isDone() {
        return mState != PENDING;
    }

    public synchronized boolean isSuccessful() {
        return mState == SUCCESSFUL;
    }

    public synchronized boolean isError() {
        return mState == ERROR;
    }

    public synchronized boolean isCancelled() {
        return mState == CANCELLED;
    }

    public synchronized T peek() {
        return mResult;
    }

    public synchronized Throwable getError() {
        return mError;
    }

    public GFuture<T> addSuccessfulListener(GFutureListener<T> listener) {
        return addListener(SUCCESSFUL, listener);
    }

    public GFuture<T> addErrorListener(GFutureListener<T> listener) {
        return addListener(ERROR, listener);
    }

    public GFuture<T> addCancelledListener(GFutureListener<T> listener) {
        return addListener(CANCELLED, listener);
    }

    public GFuture<T> addCompletedListener(GFutureListener<T> listener) {
        return addListener(PENDING, listener);
    }

    /**
     * A success goes through the function into next; an error or a cancel goes straight to next.
     */
    public <R> GFuture<R> afterCompletion(final GFuture<R> next, final GFutureFunction<R, T> function) {
        addCompletedListener(new GFutureListener<T>() {
            @Override
            public void apply(GFuture<T> future) {
                // Only RuntimeException is caught, so a throwing function makes next an error
                // carrying that exception; if next was already completed, the setResult call
                // returns false and the outcome is dropped.
                if (future.isSuccessful()) {
                    try {
                        next.setResultWithSuccessful(function.apply(future.peek()));
                    } catch (RuntimeException e) {
                        next.setResultWithError(e);
                    }
                } else {
                    // Example: this future failing with an IOException makes next fail with the
                    // same Throwable; a cancel makes next cancelled.
                    future.passTo(next);
                }
            }
        });
        return next;
    }

    /**
     * A success goes through the function, whose future then completes next; an error or a cancel
     * goes straight to next.
     */
    public <R> GFuture<R> afterCompletionNext(final GFuture<R> next, final GFutureFunction<GFuture<R>, T> function) {
        addCompletedListener(new GFutureListener<T>() {
            @Override
            public void apply(GFuture<T> future) {
                if (!future.isSuccessful()) {
                    future.passTo(next);
                    return;
                }
                GFuture<R> inner;
                try {
                    // A throw here fails next at once; otherwise next takes the returned future's
                    // outcome whenever that completes, which may be later and on another thread.
                    inner = function.apply(future.peek());
                } catch (RuntimeException e) {
                    next.setResultWithError(e);
                    return;
                }
                inner.addCompletedListener(new GFutureListener<R>() {
                    @Override
                    public void apply(GFuture<R> result) {
                        if (result.isSuccessful()) {
                            next.setResultWithSuccessful(result.peek());
                        } else {
                            result.passTo(next);
                        }
                    }
                });
            }
        });
        return next;
    }

    /**
     * Only called on a completed, unsuccessful future, so anything that is not ERROR is CANCELLED.
     */
    private void passTo(GFuture<?> next) {
        if (isError()) {
            next.setResultWithError(getError());
        } else {
            next.setResultWithCanceled();
        }
    }

    private GFuture<T> addListener(int state, GFutureListener<T> listener) {
        synchronized (this) {
            // Registration and the state check share the lock with complete, so a listener is
            // either queued before complete copies the list or sees the final state below; it
            // can't be missed.
            if (mState == PENDING) {
                mListeners.add(new Object[]{state, listener});
                return this;
            }
        }
        // mState no longer changes once it has left PENDING, so reading it after the lock is
        // released gives the value seen inside; a late listener runs at once on the caller's
        // thread, and only if it wants this outcome.
        if (state == PENDING || state == mState) {
            listener.apply(this);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private boolean complete(int state, T result, Throwable error) {
        List<Object[]> listeners;
        synchronized (this) {
            if (mState != PENDING) {
                return false;
            }
            mState = state;
            mResult = result;
            mError = error;
            // Listeners run after the lock is released, so other threads can query this future or
            // add listeners while they run.
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (Object[] entry : listeners) {
            int wanted = (Integer) entry[0];
            // Example: on a success, entries wanting PENDING or SUCCESSFUL run in the order they
            // were added; ERROR and CANCELLED entries are dropped unrun.
            if (wanted == PENDING || wanted == state) {
                ((GFutureListener<T>) entry[1]).apply(this);
            }
        }
        return true;
    }

    public interface GFutureListener<T> {
        void apply(GFuture<T> future);
    }

    public interface GFutureFunction<R, T> {
        R apply(T value);
    }
}
