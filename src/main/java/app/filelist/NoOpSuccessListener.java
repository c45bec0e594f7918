/*
 * Shared stateless listener whose callback ignores its result; SettingsFragment passes INSTANCE to
 * the review flow task.
 */
package app.filelist;

/**
 * 成功時に何もしないリスナ
 */
public final class NoOpSuccessListener<ResultT> implements d.b.b.c.a.g.c_2 {

    public static final NoOpSuccessListener INSTANCE = new NoOpSuccessListener<>();

    /**
     * 成功時には何もしない
     */
    @Override
    public void a(Object result) {
    }

}
