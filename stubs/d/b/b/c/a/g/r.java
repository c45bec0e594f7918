// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. A task: its listeners run when it
// completes, or at once if it has. A task here never fails.
package d.b.b.c.a.g;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class r<ResultT> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private ResultT result;

    public void a(final a_2<ResultT> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.a(r.this);
            }
        });
    }

    public void a(final Executor executor, final c_2<ResultT> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(result);
                    }
                });
            }
        });
    }

    /** Whether the task succeeded. */
    public synchronized boolean f() {
        return complete;
    }

    public synchronized ResultT d() {
        return result;
    }

    void complete(ResultT result) {
        List<Runnable> listeners;
        synchronized (this) {
            this.result = result;
            complete = true;
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable listener : listeners) listener.run();
    }

    private void whenComplete(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                waiting.add(listener);
                return;
            }
        }
        listener.run();
    }
}
