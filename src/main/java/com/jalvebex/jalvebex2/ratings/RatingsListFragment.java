/*
 * Shows a copy of the rating store's entries in reverse order and lets the user clear them, delete
 * a selection, or share the selection as a text file. The adapter receives this fragment and works
 * on its public ratings and selectedRatings lists. The options menu reads those same lists to
 * enable or disable its items. Clear and delete go through a confirmation dialog whose buttons
 * each hand a ClearRatingsListener this fragment and a numeric code. Sharing writes the selected
 * entries to a cache file and offers it through a FileProvider URI in a chooser.
 */
package com.jalvebex.jalvebex2.ratings;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.ListFragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.CardContentsFragment;

import logging.DebugLog;

import app.camera.tasks.CameraUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ratings.RatingEntry;
import app.ratings.RatingStore;
import app.ratings.ClearRatingsListener;
import app.ratings.RatingsAdapter;

public class RatingsListFragment extends ListFragment {
  /**
   * A separate list built from the store in onActivityCreated, so adding to or removing from it
   * does not change the store's own list.
   */
  public List<RatingEntry> ratings;
  /**
   * Entries the user has picked; while it is empty the delete and upload items are disabled and do
   * nothing when chosen.
   */
  public ArrayList<RatingEntry> selectedRatings;
  public RatingsAdapter adapter;

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    selectedRatings = new ArrayList<RatingEntry>();
    // Copying first means the reverse below changes only this fragment's order; a store holding a,
    // b, c is shown as c, b, a.
    ratings = new ArrayList<RatingEntry>(RatingStore.instance.ratings);
    Collections.reverse(ratings);
    // Built after both lists exist because the adapter is handed the fragment itself.
    adapter = new RatingsAdapter(this);
    setListAdapter(adapter);
    // The fragment instance is kept when the activity is recreated, so the lists and the current
    // selection survive a rotation.
    setRetainInstance(true);
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_ratings_list, menu);
  }

  @Override
  public final void onPrepareOptionsMenu(Menu menu) {
    // Delete and upload need at least one selected entry, while clear needs at least one entry in
    // the list.
    if (selectedRatings.size() > 0) {
      CardContentsFragment.setItemEnabledWithAlpha(menu.findItem(R.id.ratings_list_delete), true);
      CardContentsFragment.setItemEnabledWithAlpha(menu.findItem(R.id.ratings_list_upload), true);
    } else {
      CardContentsFragment.setItemEnabledWithAlpha(menu.findItem(R.id.ratings_list_delete), false);
      CardContentsFragment.setItemEnabledWithAlpha(menu.findItem(R.id.ratings_list_upload), false);
    }
    CardContentsFragment.setItemEnabledWithAlpha(menu.findItem(R.id.ratings_list_clear), ratings.size() > 0);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Only the delete case reports the item as handled; clear and upload break out and return
    // false.
    switch (item.getItemId()) {
      case R.id.ratings_list_clear:
        Context context = getContext();
        if (context != null) {
          AlertDialog.Builder alert = new AlertDialog.Builder(context);
          alert.setMessage("Do you want to clear all ratings (the original image ratings will not be effected)?");
          // The listener gets this fragment and a code, 1 for the Clear button and 0 for Cancel;
          // the code is what tells the two buttons apart.
          alert.setPositiveButton("Clear", new ClearRatingsListener(this, 1));
          alert.setNegativeButton("Cancel", new ClearRatingsListener(this, 0));
          alert.show();
        }
        break;

      case R.id.ratings_list_delete:
        DebugLog.trace();
        if (selectedRatings.size() != 0) {
          Context context2 = getContext();
          if (context2 != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context2);
            alert.setMessage("Do you want to delete the currently selected rating(s) from this device (the original image ratings will be changed when possible)?");
            // Codes 3 and 2 mark this dialog's buttons, distinct from the 1 and 0 used by the
            // clear dialog.
            alert.setPositiveButton("Delete", new ClearRatingsListener(this, 3));
            alert.setNegativeButton("Cancel", new ClearRatingsListener(this, 2));
            alert.show();
          }
        }
        return true;

      case R.id.ratings_list_upload:
        if (selectedRatings.size() != 0) {
          DebugLog.trace();
          // Nothing is written or shared unless the storage permission check passes.
          if (CameraUtils.checkStoragePermission(this)) {
            // One line per selected rating.
            String str;
            if (selectedRatings == null) {
              str = "";
            } else {
              StringBuilder builder = new StringBuilder();
              for (RatingEntry rating : selectedRatings) {
                builder.append(rating.toString());
                builder.append("\n");
              }
              str = builder.toString();
            }
            // An empty text skips both the file write and the share.
            if (str.length() != 0) {
              File f;
              try {
                // The name gets a generated middle part, for example JalveBexRatings1234.csv, so
                // earlier exports are not overwritten.
                f = File.createTempFile("JalveBexRatings", ".csv", CRApplication.instance.getExternalCacheDir());
                FileOutputStream fileos = new FileOutputStream(f);
                try {
                  // getBytes encodes with the platform default charset.
                  fileos.write(str.getBytes());
                } finally {
                  fileos.close();
                }
              } catch (Exception e) {
                e.printStackTrace();
                return false;
              }

              try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "JalveBex Ratings");
                intent.setType("text/plain");
                f.setReadable(true, false);
                // The authority is the package name plus .provider; if no provider matches it,
                // getUriForFile throws and the catch below shows the error.
                Uri fileuri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", f);
                intent.setDataAndType(fileuri, "text/plain");
                intent.putExtra(Intent.EXTRA_STREAM, fileuri);
                // Lets the app chosen in the chooser read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().startActivity(Intent.createChooser(intent, "Share Ratings List"));
              } catch (Exception e) {
                e.printStackTrace();
                CameraUtils.showError("Failed to send ratings file.", (short) 0);
              }
            }
          }
        }
        break;
    }
    return false;
  }
}
