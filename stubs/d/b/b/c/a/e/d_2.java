// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. The review manager.
package d.b.b.c.a.e;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import d.b.b.c.a.g.n;
import d.b.b.c.a.g.r;

public final class d_2 {
    public final h_2 a;

    public d_2(h_2 service) {
        this.a = service;
    }

    /** Opens the review sheet over the activity; the returned task has completed. */
    public r<Void> a(Activity activity, a_2 reviewInfo) {
        activity.startActivity(new Intent(activity, PlayCoreDialogWrapperActivity.class));
        n<Void> flow = new n<>();
        // Completes at once and ignores reviewInfo; in Play Core this task completes only after
        // the review flow closes.
        flow.setResult(null);
        return flow.a;
    }
}
