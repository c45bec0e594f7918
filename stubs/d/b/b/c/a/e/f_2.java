// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. The request for a review info.
package d.b.b.c.a.e;

import d.b.b.c.a.g.n;

public final class f_2 implements Runnable {
    private final n<a_2> source;

    /** The caller hands the same task source twice; the request completes it. */
    public f_2(h_2 service, n<a_2> requestSource, n<a_2> source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Succeeds at once with an empty info; Play Core asks the Play Store for it.
        source.setResult(new a_2());
    }
}
