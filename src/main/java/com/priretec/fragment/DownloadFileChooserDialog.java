/*
 * Opens the file chooser layout with the soft keyboard hidden at start; its navigation handler
 * returns false for every item.
 */
package com.priretec.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AppCompatActivity;
import com.priretec.bible.R;

public class DownloadFileChooserDialog extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_chooser);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}
