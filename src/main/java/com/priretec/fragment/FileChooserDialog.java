/*
 * Lets the user browse folders and pick a folder, pick a file or enter a name to save as,
 * returning the choice as a file Uri result. onCreate binds the views and drawer, takes the start
 * folder, file types and mode from the intent, then navigates and installs the list adapter.
 * navigateTo refills the shared files list and pushes each newly entered folder onto a history
 * stack, which the Back key unwinds while restoring scroll offsets. Every choice ends in
 * returnResult, either directly or after saveFile's overwrite question.
 */
package com.priretec.fragment;

import app.util.FileNameFilter;
import app.util.FileUtils2;
import app.util.TextUtil;
import app.util.Logger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.priretec.bible.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Stack;

import app.bible.DrawerListener;
import app.bible.ui.ItemClickDispatcher;
import app.reader2.DirectoryFilter;
import app.reader2.DeleteFileDialogListener;
import app.reader2.FileChooserClickListener;
import app.reader2.FileChooserMode;
import app.reader2.FileItem;
import app.reader2.FileListAdapter;
import app.reader2.NewFolderDialogListener;
import app.task.PostedRunnable;

public class FileChooserDialog extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Refilled and sorted by each navigateTo; the list adapter is notified after each refill.
     */
    public final ArrayList<File> files = new ArrayList<>();
    /**
     * Comes from the comma-separated "file_type" extra. While it is empty, only zip archives (when
     * viewZipArchives is on) pass matchesFileType.
     */
    public final ArrayList<String> fileTypes = new ArrayList<>();
    /**
     * Replaced by the "mode" extra when the intent has one.
     */
    public FileChooserMode mode = FileChooserMode.MODE_CHOOSE_FOLDER;
    public String currentPath = "/";
    /**
     * Set only around the directory listing in navigateTo and then restored.
     */
    public boolean isStorageRoot = false;
    public boolean viewZipArchives = false;

    public TextView pathView;
    public ListView fileList;
    public Button createButton;
    public Button chooseButton;
    public EditText fileNameField;
    public Toolbar toolbar;

    /**
     * Holds FileItem entries with the current folder on top and is capped at 50 entries by
     * navigateTo.
     */
    public final Stack history = new Stack();

    public final DrawerListener drawerListener = new DrawerListener(2, this);
    public final DirectoryFilter directoryFilter = new DirectoryFilter(this);

    /**
     * Checks EXTERNAL_ALT_STORAGE, then EXTERNAL_STORAGE2, and returns the first one that is set.
     * Otherwise it takes EXTERNAL_STORAGE or the platform's external storage directory and prefers
     * an "ext_sd" subfolder there. For example, EXTERNAL_STORAGE=/sdcard with /sdcard/ext_sd
     * present gives "/sdcard/ext_sd".
     */
    public static String getPrimaryStoragePath() {
        String primaryExternalStorage = System.getenv("EXTERNAL_ALT_STORAGE");
        if (primaryExternalStorage != null) {
            return primaryExternalStorage;
        }

        primaryExternalStorage = System.getenv("EXTERNAL_STORAGE2");
        if (primaryExternalStorage != null) {
            return primaryExternalStorage;
        }

        primaryExternalStorage = System.getenv("EXTERNAL_STORAGE");
        if (primaryExternalStorage == null) {
            primaryExternalStorage = Environment.getExternalStorageDirectory().getPath();
        }

        File externalSdCardDir = new File(primaryExternalStorage + "/ext_sd");
        if (externalSdCardDir.exists()) {
            primaryExternalStorage = externalSdCardDir.getPath();
        }
        Logger.debug("FileChooserDialog", primaryExternalStorage);
        return primaryExternalStorage;
    }

    /**
     * Returns the first of /mnt and /storage that exists on the device, and the primary storage
     * path only when neither does.
     */
    public static String getDefaultRootPath() {
        // system directory
        String[] possibleRootPaths = new String[]{"/mnt", "/storage"};
        for (String path : possibleRootPaths) {
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
        }
        return getPrimaryStoragePath();
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history [A, B], Back pops B, and navigateTo(A) finds A on top, leaving [A] with
        // A's saved scroll. With one entry the stack empties and the superclass handles Back.
        if (keyCode == KeyEvent.KEYCODE_BACK && !history.isEmpty()) {
            // pop the current folder
            history.pop();

            // the parent folder stays on top
            if (!history.isEmpty()) {
                // peek leaves the parent on the stack. navigateTo then finds it on top, only
                // refreshes the list and pushes nothing.
                FileItem fileItem = (FileItem) history.peek();
                navigateTo(fileItem.file.getPath());
                fileList.setSelectionFromTop(fileItem.selectedPosition, fileItem.scrollPosition);
                // Returning without calling the superclass keeps this Back press from reaching it.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A path that is not a directory only shows a toast and changes no state.
     */
    public void navigateTo(String path) {
        File downloadDir = new File(path);
        if (!downloadDir.isDirectory()) {
            Toast.makeText(
                    this,
                    downloadDir.getAbsolutePath() + " is not a directory.",
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        currentPath = path;
        // Runs before the listing, so the buttons already reflect the new folder's write access.
        updateButtons();
        pathView.setText(path);
        files.clear();

        boolean previousIsStorageRoot = isStorageRoot;
        // Both root lookups read the environment and the file system again on every navigation.
        if (downloadDir.getAbsolutePath().equals(getDefaultRootPath()) || downloadDir.getAbsolutePath().equals(getPrimaryStoragePath())) {
            isStorageRoot = true;
        }

        // The listing goes through directoryFilter while the flag may be raised, and the flag goes
        // back to its earlier value right after.
        File[] fileArray = downloadDir.listFiles(directoryFilter);
        isStorageRoot = previousIsStorageRoot;

        // listFiles returns null when the folder cannot be read; the list then stays empty.
        if (fileArray != null) {
            Collections.addAll(files, fileArray);
        }
        // Files are ordered by their natural order, which compares their pathnames.
        Collections.sort(files);

        if (!history.isEmpty()) {
            FileItem last = (FileItem) history.lastElement();

            // Save only the change of path (not twice when the same)
            if (last.file.getPath().equals(currentPath)) {
                if (fileList.getAdapter() != null) ((BaseAdapter) fileList.getAdapter()).notifyDataSetChanged();
                return;
            }

            // The scroll of the folder being left is stored in its own entry before the new folder
            // is pushed, so Back can restore it.
            last.selectedPosition = fileList.getFirstVisiblePosition();
            if (fileList.getChildAt(0) != null) {
                last.scrollPosition = fileList.getChildAt(0).getTop();
            }
        }

        BaseAdapter adapter = (BaseAdapter) fileList.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        history.push(new FileItem(downloadDir));

        // Delete the history when it has too many entries
        if (history.size() > 50) {
            history.remove(0);
        }
    }

    /**
     * Builds HTML text: the name, then a size line for files or an entry count with the first
     * names for folders, an access note and the modification time. The result is greyed when the
     * file is hidden or not both readable and writable. A folder with entries a to f gives "6
     * Files: a, b, c, d...more".
     */
    public static String buildFileInfo(Context context, File file) {
        // Adds a new line with the file count in folders
        StringBuilder fileText = new StringBuilder(file.getName() + "<small><br>");
        if (file.isFile()) {
            long filesizeBytes = file.length();
            // Calculate human readable file size
            String filesize = Formatter.formatFileSize(context, filesizeBytes);
            fileText.append(filesize).append("<br>");
        } else {
            String[] fileList = file.list();
            if (fileList != null) {
                fileText.append(fileList.length).append(" Files: ");
                for (int i = 0; i < fileList.length; i++) {
                    fileText.append(fileList[i]);
                    if (i >= 3) {
                        fileText.append("...more");
                        break;
                    } else {
                        fileText.append(", ");
                    }
                }
                fileText.append("<br>");
            }
        }
        // Full access adds no note; only the one-sided cases are labelled.
        if (file.canRead() && file.canWrite()) {
            fileText.append("");
        } else if (file.canRead()) {
            fileText.append("Read Only<br>");
        } else if (file.canWrite()) {
            fileText.append("Write Only<br>");
        }

        Date date = new Date();
        date.setTime(file.lastModified());
        fileText.append(DateFormat.format("yyyy/MM/dd (E) kk:mm", date));

        fileText.append("</small>");

        if (file.isHidden() || !file.canRead() || !file.canWrite()) {
            return "<font color='#aaaaaa'>" + fileText + "</font>";
        } else {
            return fileText.toString();
        }
    }

    public void openFile(File fileItem) {
        // Outside folder mode, a matching file goes through saveFile under its own name in the
        // current folder.
        if (matchesFileType(fileItem) && mode != FileChooserMode.MODE_CHOOSE_FOLDER) {
            saveFile(fileItem.getName());
            return;
        }

        // With no file types given, every file lands here unless it is a zip archive allowed by
        // viewZipArchives.
        if (!matchesFileType(fileItem)) {
            String text2 = getString(R.string.folder_file_type_mismatch);
            Toast.makeText(this, text2, Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only in folder mode for a matching file: it opens in a viewer chosen from the
        // MIME type of its extension. Any exception, such as no app for that type, shows its
        // message.
        try {
            Uri uri = Uri.fromFile(fileItem);
            String extension = FileUtils2.getExtension(fileItem.getAbsolutePath());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void saveFile(String fileName) {
        // A name without a dot gets ".txt": "notes" becomes "notes.txt", while "notes.md" and
        // ".hidden" are kept as typed.
        if (fileName.isEmpty()) {
            Toast.makeText(this, "the selected filename is empty", Toast.LENGTH_SHORT).show();
        } else {
            String fileExtension = "";
            if (!fileName.contains(".")) {
                fileExtension = ".txt";
            }
            File saveFile = new File(currentPath, fileName + fileExtension);
            // Only save-as mode asks before reusing an existing name; in the other modes an
            // existing file is returned at once, which is how choosing a file ends.
            if (saveFile.exists() && mode == FileChooserMode.MODE_SAVE_AS) {
                String msg = String.format(getString(R.string.ask_delete_file_message), saveFile.getName());

                AlertDialog.Builder adb = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.save_as)
                        .setMessage(TextUtil.toSpannedHtml(msg))
                        .setPositiveButton(android.R.string.ok, new DeleteFileDialogListener(this, saveFile, 0))
                        .setNegativeButton(android.R.string.cancel, null);
                adb.setCancelable(true);
                adb.create().show();
            } else {
                returnResult(saveFile);
            }
        }
    }

    /**
     * Entered text is limited by FileNameFilter, and both buttons go to NewFolderDialogListener
     * with different codes.
     */
    public void showCreateDialog() {
        EditText input = new EditText(this);
        input.setFilters(new InputFilter[]{new FileNameFilter()});
        input.setHint(getString(R.string.hint_directory));
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.create_folder))
                .setCancelable(true)
                .setPositiveButton(getString(android.R.string.ok), new NewFolderDialogListener(this, input, 0))
                .setNegativeButton(getString(android.R.string.cancel), new NewFolderDialogListener(this, input, 1))
                .create();
        alertDialog.setView(input);

        alertDialog.show();
    }

    /**
     * The mkdir action and the create button follow the folder's write access. When the toolbar
     * menu has no mkdir item, the create button is left untouched. The choose button is updated
     * only in save-as mode.
     */
    public void updateButtons() {
        File file = new File(currentPath);
        boolean isNormalDirectory = FileUtils2.isDirectoryWritable(file);

        MenuItem item = toolbar.getMenu().findItem(R.id.action_mkdir);
        if (item != null) {
            item.setVisible(isNormalDirectory);
            createButton.setEnabled(isNormalDirectory);
        }

        if (mode == FileChooserMode.MODE_SAVE_AS) {
            chooseButton.setEnabled(file.canWrite());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_chooser);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        createButton = findViewById(R.id.chooserCreateFolderButton);
        pathView = findViewById(R.id.chooserPathView);
        fileList = findViewById(android.R.id.list);
        fileNameField = findViewById(R.id.chooserFilenameField);
        chooseButton = findViewById(R.id.chooserChooseButton);

        createButton.setOnClickListener(
                new FileChooserClickListener(this, 2));

        toolbar = findViewById(R.id.toolbar);
        // The menu is inflated before the toolbar becomes the support action bar.
        toolbar.inflateMenu(R.menu.menu_app);

        // Use the toolbar as the support action bar
        Toolbar supportToolbar = toolbar;
        setSupportActionBar(supportToolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(
                new FileChooserClickListener(this, 3));

        // Navigation Drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.addDrawerListener(drawerListener);

        // Sync the drawer indicator with the drawer state
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Set Menu
        Menu menu = navigationView.getMenu();

        // update the external storage memory display
        File externalFilesDir = getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is not available, so the free and
        // total space are read from internal storage instead.
        if (externalFilesDir == null) {
            externalFilesDir = getFilesDir();
        }
        MenuItem item = menu.findItem(R.id.nav_external_memory);
        item.setTitle(getString(R.string.menu_external_memory,
                Formatter.formatFileSize(getBaseContext(), externalFilesDir.getFreeSpace()),
                Formatter.formatFileSize(getBaseContext(), externalFilesDir.getTotalSpace())));

        // set directory names
        int[] resourceIds = new int[]{
                R.id.nav_pictures, R.id.nav_music, R.id.nav_documents, R.id.nav_downloads, R.id.nav_videos,
        };
        // Each shortcut is shown only when its directory exists and is writable. Pictures and
        // videos always stay hidden, because getShortcutDirectory returns null for them.
        for (int resourceId : resourceIds) {
            item = menu.findItem(resourceId);
            File dir = getShortcutDirectory(resourceId);
            if (dir != null && dir.exists() && FileUtils2.isDirectoryWritable(dir)) {
                item.setTitle(dir.getName());
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }


        // This default start folder is replaced below by the intent's data, or by its
        // "base_directory" extra.
        currentPath = getDefaultRootPath();
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getPath() != null) {
                String warning = "Caution FileChooserDialog: intent.getData() is obsolete";
                Toast.makeText(this, warning, Toast.LENGTH_LONG).show();

                File requestedFile = new File(uri.getPath());
                if (requestedFile.isDirectory()) {
                    currentPath = (requestedFile).getPath();
                    findViewById(R.id.chooserFilenameLayout).setVisibility(View.GONE);
                } else {
                    createButton.setVisibility(View.GONE);
                    if (requestedFile.getParent() != null &&
                            requestedFile.getParent().length() > 1) {
                        currentPath = requestedFile.getParent();
                    }
                    fileNameField.setFilters(new InputFilter[]{new FileNameFilter()});
                    fileNameField.setText(requestedFile.getName());
                    findViewById(R.id.chooserChooseButton)
                            .setOnClickListener(new FileChooserClickListener(this, 0));
                }
            } else {
                // Uses a Startup Parameter
                Serializable extra = intent.getSerializableExtra("base_directory");
                // The "base_directory" extra must hold a File, since it is cast without a check.
                if (extra != null) {
                    currentPath = ((File) extra).getPath();
                    createButton.setVisibility(View.GONE);
                    findViewById(R.id.chooserChooseButton)
                            .setOnClickListener(new FileChooserClickListener(this, 1));
                }
            }

            // Filters the displayed files of a FileTypes array
            String fileTypesString = intent.getStringExtra("file_type");
            if (fileTypesString != null) {
                // The types are split on commas without trimming: "txt,pdf" gives "txt" and "pdf",
                // but "txt, pdf" keeps the space in " pdf".
                String[] fileTypesArray = fileTypesString.split(",");
                Collections.addAll(fileTypes, fileTypesArray);
                toolbar.setSubtitle(fileTypesString);
            }

            // false by default
            viewZipArchives = intent.getBooleanExtra("view_zip", false);
            // The mode is read last so that the switch below sees it. The switch runs after the
            // intent handling, so its visibility settings override the ones made above.
            if (intent.hasExtra("mode")) mode = (FileChooserMode) intent.getSerializableExtra("mode");
        }

        switch (mode) {
            case MODE_CHOOSE_FOLDER:
                setTitle(R.string.menu_import_folder);
                findViewById(R.id.chooserFilenameLayout).setVisibility(View.GONE);
                createButton.setVisibility(View.VISIBLE);
                break;
            case MODE_CHOOSE_FILE:
                setTitle(R.string.menu_import_file);
                findViewById(R.id.chooserFilenameLayout).setVisibility(View.GONE);
                break;
            case MODE_SAVE_AS:
                setTitle(R.string.save_as);
                break;
        }

        // Runs before the adapter is set, which is why navigateTo checks for a null adapter. The
        // first call pushes the start folder onto the empty history.
        navigateTo(currentPath);
        registerForContextMenu(fileList);

        FileListAdapter fileAdapter = new FileListAdapter(this, this);
        fileList.setAdapter(fileAdapter);
        fileList.setEmptyView(findViewById(android.R.id.empty));
        fileList.setOnItemClickListener(
                new ItemClickDispatcher(5, this));

        new Handler().postDelayed(new PostedRunnable(13, this), 100);
    }

    /**
     * Music and documents map to shared public folders, and downloads maps to this app's own
     * external folder, which may be null. Pictures, videos and any other id give null.
     */
    public File getShortcutDirectory(int resourceId) {
        switch (resourceId) {
            case R.id.nav_music:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            case R.id.nav_documents:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            case R.id.nav_downloads:
                return getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            case R.id.nav_pictures:
            case R.id.nav_videos:
                return null;
        }
        return null;
    }

    /**
     * The extension matches a type case-insensitively. A type equal to the whole file name also
     * counts, but only once getExtension has returned non-null. With types ["PDF"], "book.pdf"
     * matches.
     */
    public boolean matchesFileType(File folder) {
        String extension = FileUtils2.getExtension(folder.getName());
        if (extension != null) {
            if (viewZipArchives && extension.equalsIgnoreCase("zip")) {
                return true;
            }
            for (String type : fileTypes) {
                if (extension.equalsIgnoreCase(type)) {
                    return true;
                }
                if (type.equals(folder.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final int DEFAULT_FLAGS = 0;

    public void returnResult(File choice) {
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(choice));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // The FAB: ends the mode's step with what is chosen so far (folder mode: this folder; save-as: the typed name).
    public void nextStep() {
        switch (mode) {
            case MODE_CHOOSE_FOLDER:
                returnResult(new File(currentPath));
                break;
            case MODE_SAVE_AS:
                saveFile(fileNameField.getText().toString());
                break;
            default:
                Toast.makeText(this, getString(R.string.menu_import_file), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // Context menu of each file entry in list
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo fileInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ListView list = (ListView) v;
        File selectedItem = (File) list.getItemAtPosition(fileInfo.position);
        if (selectedItem == null) {
            Toast.makeText(this, "Couldn't open context menu.", Toast.LENGTH_SHORT).show();
        } else {
            menu.setHeaderTitle(selectedItem.getName());
            // The item id holds the list position and the order is 1; onContextItemSelected reads
            // them back as the row and the delete action.
            menu.add(0, fileInfo.position, 1, getString(R.string.action_delete) + "...");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem fileItem) {
        // The item id is a list position, so it indexes the adapter directly.
        File selectedFile = (File) fileList.getAdapter().getItem(fileItem.getItemId());
        switch (fileItem.getOrder()) {
            case 0:
                openFile(selectedFile);
                break;

            case 1:
                String title = getString(R.string.action_delete);
                String info = buildFileInfo(this, selectedFile);
                Logger.showDialog(this, title, info,
                        new DeleteFileDialogListener(this, selectedFile, 1));
                break;
        }
        // The superclass result is returned even when the item was handled above.
        return super.onContextItemSelected(fileItem);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mkdir:
                showCreateDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the Back press first; only a closed drawer lets Back reach the
        // superclass.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        String path = null;

        if (id == R.id.nav_quit) {
            finish();
            return true;
        } else if (id == R.id.nav_memory) {
            path = getDefaultRootPath();
        } else {
            File file = getShortcutDirectory(id);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }

        // A shortcut without a directory just closes the drawer without navigating.
        if (path != null) {
            navigateTo(path);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
