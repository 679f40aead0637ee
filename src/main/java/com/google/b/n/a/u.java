package com.google.b.n.a;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Base class for services whose start and stop work is run through an executor.
 * This class uses executors to provide asynchronicity.
 */
@com.google.b.a.a_2
public abstract class u implements fp {

    /** The delegate instance that we are wrapping. */
    private final fp b = new w(this);

    /** Supplies the thread name used while starting or stopping. */
    final com.google.b.b.eg a = new z(this);

    /**
     * Constructor for use by subclasses.
     */
    protected u() {
    }

    /** Returns an executor that runs each task on a new thread. */
    protected Executor c() {
        // Each call builds a new executor, and each task it runs gets its own thread, named by
        // supplier a when the task is submitted.
        return new v(this);
    }

    @Override
    public String toString() {
        // Includes the current state from the delegate, so the text changes as the service starts
        // and stops.
        return d() + " [" + g() + "]";
    }

    @Override
    public final boolean f() {
        return b.f();
    }

    @Override
    public final fs g() {
        return b.g();
    }

    @Override
    public final void a(fr listener, Executor executor) {
        b.a(listener, executor);
    }

    @Override
    public final Throwable h() {
        return b.h();
    }

    @Override
    public final fp i() {
        b.i();
        // Returns this wrapper rather than the delegate, so callers never get hold of b.
        return this;
    }

    @Override
    public final fp j() {
        b.j();
        return this;
    }

    @Override
    public final void k() {
        b.k();
    }

    @Override
    public final void a(long timeout, TimeUnit unit) throws TimeoutException {
        b.a(timeout, unit);
    }

    @Override
    public final void l() {
        b.l();
    }

    @Override
    public final void b(long timeout, TimeUnit unit) throws TimeoutException {
        b.b(timeout, unit);
    }

    // Default class name
    protected String d() {
        // Used in thread names and toString; subclasses may override it.
        return getClass().getSimpleName();
    }

    /**
     * Template method that sub classes should implement. This code is run through the service's executor
     * and may perform arbitrary initialization procedures and may fail.
     */
    protected abstract void a();

    /**
     * Template method that sub classes should implement. This code is run through the service's executor
     * and may perform arbitrary shutdown procedures and may fail.
     */
    protected abstract void b();

}
