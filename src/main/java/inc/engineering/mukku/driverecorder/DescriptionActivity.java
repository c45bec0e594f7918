/*
 * Shows a four-page usage guide with a title and body text per page. The next and back buttons get
 * PageClickListener instances, which change the shared public page field and then call updatePage
 * to redraw. The current page is saved under the "page" key and read back in onCreate before the
 * first updatePage, so it survives the activity being recreated.
 */
package inc.engineering.mukku.driverecorder;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * アプリの使い方を紹介するアクティビティ
 */
public final class DescriptionActivity extends AppCompatActivity {

    public Button nextButton, backButton;
    public TextView descriptionTitle, descriptionContent;

    /**
     * Pages run from 1 to 4, and a fresh launch starts at 1.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        nextButton = findViewById(R.id.page_next);
        backButton = findViewById(R.id.page_back);
        descriptionTitle = findViewById(R.id.description_title);
        descriptionContent = findViewById(R.id.description_content);

        if (savedInstanceState != null) {
            // Falls back to page 1 if the bundle has no "page" entry.
            page = savedInstanceState.getInt("page", 1);
        }

        // This must come after the findViewById calls, because updatePage writes to those views.
        updatePage();

        // In PageClickListener, action code 0 means next and action code 1 means back.
        nextButton.setOnClickListener(new PageClickListener(0, this));
        backButton.setOnClickListener(new PageClickListener(1, this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }

    /**
     * ページの表示を更新する
     */
    public final void updatePage() {
        // The button is re-enabled first so that moving from page 1 to page 2 turns back on again,
        // since only page 1 disables it.
        backButton.setEnabled(true);

        if (page == 1) backButton.setEnabled(false);

        // A page value outside 1 to 4 leaves both texts as they were.
        switch (page) {
            case 1:
                descriptionTitle.setText(R.string.description_title1);
                descriptionContent.setText(R.string.description_content1);
                break;
            case 2:
                descriptionTitle.setText(R.string.description_title2);
                descriptionContent.setText(R.string.description_content2);
                break;
            case 3:
                descriptionTitle.setText(R.string.description_title3);
                descriptionContent.setText(R.string.description_content3);
                break;
            case 4:
                descriptionTitle.setText(R.string.description_title4);
                descriptionContent.setText(R.string.description_content4);
                break;
        }
    }
}
