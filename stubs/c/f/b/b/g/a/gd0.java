// Stand-in for the Google Mobile Ads SDK's shrunk mediation adapter creator (gd0); no mediation here.
package c.f.b.b.g.a;

public final class gd0 {
}
