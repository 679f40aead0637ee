package com.google.b.n.a;

/** Delegate that runs the owner's start and stop methods through the owner's executor. */
final class w extends ap {
    final u a;

    w(u service) {
        a = service;
    }

    @Override
    protected final void a() {
        // Start work goes to x, stop work to y, both on the owner's executor.
        et.a(a.c(), a.a).execute(new x(this));
    }

    @Override
    protected final void b() {
        et.a(a.c(), a.a).execute(new y(this));
    }

    @Override
    public String toString() {
        return a.toString();
    }

}
