/*
 * Plays the recording whose full path arrives in the launching intent and deletes it on request.
 * The delete button opens a DeleteConfirmDialog, which reports back through the listener methods
 * this activity implements. A confirmation stops playback, removes the file and closes the screen.
 */
package inc.engineering.mukku.driverecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.filelist.DeleteConfirmDialog;

import java.io.File;

/**
 * 録画したファイルを再生し、削除するアクティビティ
 */
public final class MovieActivity extends AppCompatActivity implements DeleteConfirmDialog.DeleteConfirmListener {

    /** 再生するファイルのパス */
    public String path;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        // ItemClickHandler passes the full file path under the extra key "path".
        path = getIntent().getStringExtra("path");

        videoView = findViewById(R.id.movie_view);
        videoView.setVideoPath(path);
        videoView.start();

        findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "delete" is how MovieActivityTest finds the dialog fragment.
                new DeleteConfirmDialog().show(getSupportFragmentManager(), "delete");
            }
        });
    }

    /**
     * 再生中のファイルを削除して画面を閉じる
     * @param dialog {@link DialogFragment}型のダイアログ
     */
    @Override
    public void onConfirm(DialogFragment dialog) {
        // Playback stops first so the player lets go of the file before it is removed.
        videoView.stopPlayback();
        // The result of delete is not checked, so the screen closes whether or not the file went
        // away.
        new File(path).delete();
        finish();
    }

    /**
     * 何もしない
     * @param dialog {@link DialogFragment}型のダイアログ
     */
    @Override
    public void onCancel(DialogFragment dialog) {
    }
}
