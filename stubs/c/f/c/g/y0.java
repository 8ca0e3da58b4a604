// Stand-in for Firebase's shrunk InstanceIdResult implementation (y0): a is the messaging token.
package c.f.c.g;

public final class y0 implements a_2 {
    public final String a;

    public y0(String a) {
        this.a = a;
    }
}
