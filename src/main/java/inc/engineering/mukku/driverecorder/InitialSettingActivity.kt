/*
 * Lets the user choose where recorded videos are stored and saves that folder in the "user_data"
 * preferences under "pref_key_path". Below Android Q, onCreate checks storage, camera and audio
 * permissions and requests any that are missing. The button then opens a create-document picker,
 * and onActivityResult turns the returned URI into a filesystem path through getPathFromUri and
 * getDataColumn. From Q onward the button skips the picker and uses the app-specific Movies
 * folder. Both routes end in createSaveDirectory, and permissionGranted links the permission
 * callbacks to the button handler.
 */
package inc.engineering.mukku.driverecorder

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.io.File

class InitialSettingActivity : AppCompatActivity() {
    /**
     * Matches the picker launch in the button handler to its result in onActivityResult.
     */
    private val PICK_REQUEST_CODE = 1002
    /**
     * Becomes true when all four permission checks pass, or when the request result grants write
     * storage; below Q the button reads it before opening the picker.
     */
    private var permissionGranted = false
    /**
     * Must be assigned before each createSaveDirectory call, because reading a lateinit property
     * before assignment throws.
     */
    private lateinit var savePath : String
    private lateinit var saveDir : File

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            resultData?.data?.also { uri ->
                try {
                    // The !! turns an unresolvable URI into an exception, so the catch below falls
                    // back to the app-specific Movies folder.
                    savePath = getPathFromUri(applicationContext, uri)!!
                    createSaveDirectory()
                } catch (e: Exception) {
                    Toast.makeText(applicationContext, R.string.msg_filepath_error,
                            Toast.LENGTH_SHORT).show()
                        savePath = applicationContext.getExternalFilesDir(
                            Environment.DIRECTORY_MOVIES).toString()
                        createSaveDirectory()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial_setting)
        val pref = getSharedPreferences("user_data", Context.MODE_PRIVATE)
        pref.getInt("pref_key_firstLaunch", 0)
        // From Q onward no runtime permission is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val readStorage = checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val writeStorage = checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val camera = checkSelfPermission(
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            val audio = checkSelfPermission(
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

            // All four must already be granted, but the request asks only for camera, write
            // storage and audio, in that order; onRequestPermissionsResult reads index 1, which is
            // write storage.
            if (readStorage && writeStorage && camera && audio)
                permissionGranted = true
            else
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                    ), 1)
        }
        val filepathButton = findViewById<Button>(R.id.button_filepath)
        filepathButton.setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (permissionGranted) {
                    // The picker creates a video document with the suggested title, and its URI
                    // comes back to onActivityResult under PICK_REQUEST_CODE.
                    Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        type = "video/*"
                        putExtra(Intent.EXTRA_TITLE, "dorareco")
                    }.also { intent ->
                        startActivityForResult(intent, PICK_REQUEST_CODE)
                    }
                } else
                    Toast.makeText(applicationContext, R.string.msg_file_perm_error,
                        Toast.LENGTH_LONG).show()
            } else {
                savePath = applicationContext.getExternalFilesDir(
                    Environment.DIRECTORY_MOVIES).toString()
                createSaveDirectory()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 1 is the request code passed to requestPermissions in onCreate.
        if (requestCode == 1) {
            // An interrupted request delivers empty results; treat it as denied
            if (grantResults.size < 2 || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(applicationContext, R.string.msg_file_perm_error,
                    Toast.LENGTH_LONG).show()
                permissionGranted = false
            } else
                permissionGranted = true
        }
    }

    private fun createSaveDirectory() {
        // "folder" is appended with no separator, so "/storage/emulated/0/Movies" becomes
        // "/storage/emulated/0/Moviesfolder".
        saveDir = File(savePath + "folder")
        // If the directory already exists, no preference is written and no message appears, so any
        // earlier stored path stays.
        if (!saveDir.exists()) {
            if (saveDir.mkdirs()) {
                val pref = getSharedPreferences("user_data", Context.MODE_PRIVATE)
                val data = pref.edit()
                data.putString("pref_key_path", saveDir.toString())
                // commit writes to storage synchronously before the success message is shown.
                data.commit()
                Toast.makeText(applicationContext, R.string.msg_filepath_success,
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.msg_sd_failed,
                    Toast.LENGTH_SHORT).show()
                // If the directory cannot be made, retry with the app-specific Movies folder,
                // unless that folder is the one that just failed.
                val appFolder = applicationContext.getExternalFilesDir(
                    Environment.DIRECTORY_MOVIES).toString()
                // The recursion stops after one retry, because the second call has savePath equal
                // to appFolder.
                if (savePath != appFolder) {
                    savePath = appFolder
                    createSaveDirectory()
                }
            }
        }
    }

    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        // Under this column the provider returns the stored file path of the row.
        val column = "_data"
        val projection = arrayOf(column)

        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs,
                null)
            // A null cursor or one with no rows leads to the null return below.
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            // Closing in finally also runs when getColumnIndexOrThrow throws.
            cursor?.close()
        }
        return null
    }

    private fun getPathFromUri(context: Context, uri: Uri):
            String? {
        // A URI that is not a document URI returns null, which onActivityResult's !! turns into
        // the fallback path.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            when {
                //ExternalStorageProvider
                "com.android.externalstorage.documents" == uri.authority    -> {
                    // For example, "primary:Movies/dorareco.mp4" gives "<external
                    // storage>/Movies/dorareco.mp4", and "1234-ABCD:DCIM/a.mp4" gives
                    // "/storage/1234-ABCD/DCIM/a.mp4"; an id with no colon makes parts[1] throw.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val parts = docId.split(":").tailParts()
                    if ("primary".equals(parts[0], true))
                        return "${Environment.getExternalStorageDirectory()}/${parts[1]}"
                    else
                        return "/storage/${parts[0]}/${parts[1]}"
                }
                "com.android.providers.downloads.documents" == uri.authority  -> {
                    val id = DocumentsContract.getDocumentId(uri)
                    // The document id is parsed as a Long, and a non-numeric id throws
                    // NumberFormatException, which the caller catches.
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                            id
                        ))
                    return getDataColumn(context, contentUri, null, null)
                }
                "com.android.providers.media.documents" == uri.authority     -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val parts = docId.split(":").tailParts()
                    val contentUri = MediaStore.Files.getContentUri("external")
                    // For an id such as "video:42", parts[1] is "42", which is matched against the
                    // _id column of the external files table.
                    return getDataColumn(context, contentUri, "_id=?", arrayOf(parts[1]))
                }
                else                                                         -> {
                    // A document URI from any other authority is resolved by its scheme, and any
                    // other scheme falls through to null.
                    when {
                        "content".equals(uri.scheme!!, true) -> return getDataColumn(
                            context, uri, null,
                            null
                        )
                        "file".equals(uri.scheme!!, true)    -> return uri.path
                    }
                }
            }
        }
        return null
    }

    // Drops the trailing empty parts of a split result
    private fun List<String>.tailParts(): List<String> {
        if (this.isNotEmpty()) {
            // The iterator starts past the last element, so previous() walks the list from the
            // end.
            val iterator = this.listIterator(this.size)
            while (iterator.hasPrevious()) {
                val value = iterator.previous()
                if (value.isNotEmpty())
                    // After previous(), nextIndex() equals the index of value, so adding 1 keeps
                    // everything up to it; ["a","b",""] becomes ["a","b"].
                    return this.take(iterator.nextIndex() + 1)
            }
        }
        // A list of only empty strings becomes empty, and callers then fail on parts[0].
        return listOf()
    }
}
