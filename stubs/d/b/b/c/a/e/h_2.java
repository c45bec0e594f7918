// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. The review service.
package d.b.b.c.a.e;

import android.content.Context;
import android.util.Log;

public final class h_2 {
    /** Runs the requests: the Play Store's service is not here, so each runs at once. */
    public final Requests a = new Requests();
    /** The package that asks for a review. */
    public final String b;
    public static final Logger c = new Logger();

    public h_2(Context context) {
        this.b = context.getPackageName();
    }

    public static final class Requests {
        public void a(Runnable request) {
            // Runs at once on the caller's thread; Play Core queues it until its service connects.
            request.run();
        }
    }

    public static final class Logger {
        public void a(int priority, String format, Object[] args) {
            Log.println(priority, "PlayCore", String.format(format, args));
        }
    }
}
