/*
 * Start task: runs the service's startup method, then the delegate's c(); any throwable from
 * either goes to a(Throwable).
 */
package com.google.b.n.a;

class x implements Runnable {
    final w a;

    x(w delegate) {
        a = delegate;
    }

    @Override
    public void run() {
        try {
            a.a.a();
            a.c();
        } catch (Throwable e) {
            a.a(e);
        }
    }
}
