// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. The source that completes a task.
package d.b.b.c.a.g;

public final class n<ResultT> {
    public final r<ResultT> a = new r<>();

    public void setResult(ResultT result) {
        a.complete(result);
    }
}
