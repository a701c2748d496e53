/*
 * Shows the current color theme's settings in a RecyclerView and writes all themes to disk when
 * the fragment detaches. onCreate reads the column count from the arguments. onCreateView then
 * picks a linear or grid layout from it and attaches an adapter for ColorSettingsManager's current
 * theme. onDetach serializes the manager's themes list with Gson into ColorSettings.json in the
 * app's files directory.
 */
package com.priretec.book;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class ColorSettingsFragment extends Fragment {
   /**
    * Defaults to 1. It is replaced from the "column-count" argument when arguments exist, and
    * Bundle.getInt gives 0 for an absent key.
    */
   public int columnCount = 1;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131427423, container, false);
      if (view instanceof RecyclerView) {
         RecyclerView recyclerView = (RecyclerView) view;
         // A count of 0 or 1 uses a vertical list; for example, 3 gives a three-column grid.
         if (this.columnCount <= 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
         } else {
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), this.columnCount));
         }

         recyclerView.setAdapter(new ColorSettingsAdapter(ColorSettingsManager.INSTANCE.getCurrentTheme()));
      }

      return view;
   }

   // Saves the color settings to the app's files directory when the fragment is detached
   @Override
   public final void onDetach() {
      Context context;
      ColorSettingsManager manager = ColorSettingsManager.INSTANCE;
      // The context is obtained before super.onDetach, while the fragment is still attached, since
      // requireContext throws otherwise.
      context = this.requireContext();
      File file = new File(context.getFilesDir(), "ColorSettings.json");

      try {
         Gson gson = new Gson();
         // FileWriter overwrites any existing file, and try-with-resources closes it even if the
         // write fails.
         try (Writer writer = new FileWriter(file)) {
            writer.write(gson.toJson(manager.themes));
         }
      } catch (IOException e) {
         // Write errors are only printed, so detaching continues and the settings are simply not
         // saved.
         e.printStackTrace();
      }

      super.onDetach();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getArguments() != null) {
         this.columnCount = this.getArguments().getInt("column-count");
      }
   }
}
