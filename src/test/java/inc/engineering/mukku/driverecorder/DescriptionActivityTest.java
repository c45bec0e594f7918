/*
 * Tests the four-page description screen. Next and back step through titles and contents, and back
 * is disabled only on the first page. Next on the last page finishes the activity, and the current
 * page outlives recreation.
 */
package inc.engineering.mukku.driverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

    private static String title(DescriptionActivity activity) {
        return activity.descriptionTitle.getText().toString();
    }

    @Test
    public void pagesTurnAndNextOnTheLastPageCloses() {
        DescriptionActivity activity = Robolectric.setupActivity(DescriptionActivity.class);
        assertEquals(activity.getString(R.string.description_title1), title(activity));
        assertEquals(activity.getString(R.string.description_content1), activity.descriptionContent.getText().toString());
        // On page 1 there is nothing to go back to.
        assertFalse(activity.backButton.isEnabled());

        activity.nextButton.performClick();
        assertEquals(activity.getString(R.string.description_title2), title(activity));
        assertTrue(activity.backButton.isEnabled());
        activity.backButton.performClick();
        assertEquals(activity.getString(R.string.description_title1), title(activity));

        // Three clicks from page 1 reach page 4, the last one.
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        assertEquals(activity.getString(R.string.description_content4), activity.descriptionContent.getText().toString());
        assertFalse(activity.isFinishing());
        // Next on page 4 finishes the activity instead of turning the page.
        activity.nextButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageSurvivesRecreation() {
        ActivityController<DescriptionActivity> controller = Robolectric.buildActivity(DescriptionActivity.class).setup();
        // Two clicks leave page 3. Its title after recreate shows that the page index is kept
        // across recreation, not reset to page 1.
        controller.get().nextButton.performClick();
        controller.get().nextButton.performClick();
        controller.recreate();
        assertEquals(controller.get().getString(R.string.description_title3), title(controller.get()));
    }
}
