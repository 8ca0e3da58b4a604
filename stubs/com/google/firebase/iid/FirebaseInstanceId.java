// Stand-in for Firebase's FirebaseInstanceId: l() is getInstance(), b() getInstanceId(); the token
// is a random UUID made on this machine and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

import c.f.b.b.j.g;
import c.f.c.g.a_2;
import c.f.c.g.y0;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId l() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public g<a_2> b() {
        return new g<>(new y0(token));
    }
}
