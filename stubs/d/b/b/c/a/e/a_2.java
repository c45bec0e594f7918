// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. The review info: what a request
// hands to the flow.
package d.b.b.c.a.e;

public final class a_2 {
}
