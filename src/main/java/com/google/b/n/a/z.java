/*
 * Thread-name supplier that joins the service's d() name and current g() state with a space.
 */
package com.google.b.n.a;

final class z implements com.google.b.b.eg {
    final u a;

    @Override
    public Object a() {
        return b();
    }

    z(u service) {
        a = service;
    }

    public String b() {
        return a.d() + " " + a.g();
    }
}
