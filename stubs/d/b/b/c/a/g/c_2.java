// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. The on-success listener of a task.
package d.b.b.c.a.g;

public interface c_2<ResultT> {
    void a(ResultT result);
}
