/*
 * Moves DescriptionActivity's page by one step per click, forward for action 0 and backward for
 * action 1, and then redraws through updatePage.
 */
package inc.engineering.mukku.driverecorder;

import android.view.View;

/**
 * ページを切り替えるリスナ
 * <p> 0 -> next, 1 -> back の順で、activityはDescriptionActivityを格納する </p>
 */
public final class PageClickListener implements View.OnClickListener {
    private final int action;
    private final DescriptionActivity activity;

    public PageClickListener(int action, DescriptionActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // On the last page, next calls finish, and the increment and redraw still run
                // afterwards.
                if (activity.page == 4) {
                    activity.finish();
                }
                activity.page++;
                activity.updatePage();
                break;
            // Any action value other than 0 or 1 does nothing.
            case 1:
                activity.page--;
                activity.updatePage();
                break;
        }
    }
}
