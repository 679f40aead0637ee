/*
 * Executor that starts each runnable on a new thread named by the owning service's name supplier.
 */
package com.google.b.n.a;

import java.util.concurrent.Executor;

class v implements Executor {
    final u a;

    v(u service) {
        a = service;
    }

    @Override
    public void execute(Runnable runnable) {
        et.a((String) a.a.a(), runnable).start();
    }
}
