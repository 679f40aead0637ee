/*
 * Stop task: runs the service's shutdown method, then the delegate's d(); any throwable from
 * either goes to a(Throwable).
 */
package com.google.b.n.a;

class y implements Runnable {
    final w a;

    y(w delegate) {
        a = delegate;
    }

    @Override
    public void run() {
        try {
            a.a.b();
            a.d();
        } catch (Throwable e) {
            a.a(e);
        }
    }
}
