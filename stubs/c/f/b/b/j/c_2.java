// Stand-in for Google Play services' shrunk OnCompleteListener (c.f.b.b.j.c_2).
package c.f.b.b.j;

public interface c_2<T> {
    void a(g<T> task);
}
