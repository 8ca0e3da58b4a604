// Stand-in for Firebase's shrunk InstanceIdResult (c.f.c.g.a_2): the result of an instance id request.
package c.f.c.g;

public interface a_2 {
}
