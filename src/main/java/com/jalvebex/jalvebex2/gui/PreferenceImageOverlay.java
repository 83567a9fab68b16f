/*
 * A preference that stores an image path string and shows a thumbnail of it in its row.
 * setImagePath persists the path, redraws the thumbnail once a view is bound, and notifies
 * dependents. onBindViewHolder captures the ImageView and refreshes it. The thumbnail is read from
 * the path with .thumb appended and decoded at reduced resolution by decodeSampledBitmap. When the
 * preference is not persistent, the path is carried across instance-state saves in CardSavedState.
 */
package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.widget.ImageView;

import java.io.InputStream;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvebex.jalvebex2.R;

import app.camera.ui.CardSavedState;

import app.camera.tasks.CameraUtils;

public class PreferenceImageOverlay extends Preference {

    public String imagePath;
    public ImageView imageView;

    public PreferenceImageOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty path leaves the drawable null, which clears the image; an exception during
     * decoding also clears imagePath, so later refreshes skip the load.
     */
    public final void refreshThumbnail() {

        Context context = getContext();

        BitmapDrawable bitmapDrawable = null;
        try {
            Bitmap bitmap = null;
            if(imagePath != null && imagePath.length() > 0) {
                bitmap = decodeSampledBitmap(context, Uri.parse(this.imagePath + ".thumb"));
                bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception ignored) {
            imagePath = null;
        }
        if(imageView != null) {
            imageView.setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * Makes two passes over the same URI: the first reads only the bounds, and a fresh stream is
     * opened for the pixels because the first one has been consumed.
     */
    static public Bitmap decodeSampledBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }

            int rh = Math.round(CameraUtils.getScreenMinDimension());

            int height = options.outWidth;
            int width = options.outHeight;
            int inSampleSize = 1;

            // Halves while both halved sides stay at least rh, the screen's smaller dimension. For
            // 4000 by 6000 with rh 1080 the sample size stops at 2, one step before a side would
            // drop to 1000.
            while ((height / 2) >= rh && (width / 2) >= rh) {
                height /= 2;
                width /= 2;
                inSampleSize *= 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;

            try (InputStream pixelStream = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(pixelStream, null, options);
            }

        } catch (Exception e) {
            // Any failure, such as a missing file or an unreadable stream, is printed and yields
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called by onSetInitialValue and onRestoreInstanceState; the thumbnail is redrawn only after
     * onBindViewHolder has set imageView.
     */
    public final void setImagePath(String stringPreference) {
        this.imagePath = stringPreference;
        persistString(stringPreference);
        this.imagePath = stringPreference;
        if (imageView != null)
            refreshThumbnail();
        notifyDependencyChange(shouldDisableDependents());
        notifyChanged();
    }

    //
    // Preference overrides
    //

    @Override
    public final void onBindViewHolder(@NonNull final PreferenceViewHolder aViewHolder) {

        super.onBindViewHolder(aViewHolder);

        imageView = (ImageView) aViewHolder.findViewById(R.id.preferenceImageThumb);
        refreshThumbnail();
    }

    @Override
    public final Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only the exact CardSavedState class carries the path; any other state goes to the
        // superclass unchanged.
        if (!state.getClass().equals(CardSavedState.class)) {

            super.onRestoreInstanceState(state);

        } else {

            CardSavedState s = (CardSavedState)state;
            super.onRestoreInstanceState(s.getSuperState());

            setImagePath(s.value);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        AbsSavedState superState = (AbsSavedState) super.onSaveInstanceState();

        // A persistent preference keeps its value in SharedPreferences, so only the superclass
        // state is saved.
        if (isPersistent())
            return superState;

        CardSavedState  s = new CardSavedState(superState);
        s.value           = imagePath;

        return s;
    }

    @SuppressWarnings("UnusedAssignment")
    @Override
    public final void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        String s = null;
        if (restorePersistedValue) {
            // The current imagePath is the fallback when nothing has been persisted.
            String path = getPersistedString(imagePath);
            s = path;

        } else
            s = (String)defaultValue;

        setImagePath(s);
    }
}
