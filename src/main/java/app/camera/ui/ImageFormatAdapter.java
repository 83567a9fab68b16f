/*
 * Fills a grid with the image formats the camera offers, either RAW or JPG depending on the
 * constructor flag. It queries the current format and the possible formats once, at construction.
 * The current format is stored in ImageFormatDialogFragment's static fields, and its position in
 * the list marks the selected cell. getView draws Canon formats as bitmap thumbnails and other
 * brands as two-line text labels, highlighting the selected cell. It keeps a reference to the
 * selected cell's view for reuse, and attaches a FormatClickListener to each cell.
 */
package app.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import buffers.LiveViewBuffer;
import icons.ArgUtils;
import app.camera.tasks.CameraUtils;

import java.nio.IntBuffer;
import java.util.ArrayList;

public final class ImageFormatAdapter extends BaseAdapter {

  public final int imageMode;
  public final boolean isRaw;
  public final ImageFormatDialogFragment fragment;
  /**
   * Holds Integer format codes in the order the camera returned them. It stays empty if the
   * possible-formats query fails.
   */
  public final ArrayList formats = new ArrayList();
  public View selectedView = null;
  /**
   * -1 means no listed format matches the current one. When several entries match, the last
   * matching index wins.
   */
  public int selectedIndex = -1;

  public ImageFormatAdapter(ImageFormatDialogFragment fragment,
                     CRProperty imageMode, boolean isRAW) {
    super();
    this.fragment = fragment;
    this.imageMode = imageMode.propertyCode;
    this.selectedView = null;
    this.selectedIndex = -1;
    this.isRaw = isRAW;
    if (isRAW) {
      IntBuffer cRawFormat = IntBuffer.allocate(1);
      // 8193 (0x2001) is the PTP "OK" response code
      if (PtpLibrary.INSTANCE.PtpGenericInterface_GetCurrentRawFormat(cRawFormat)
          == PtpLibrary.PTP_Response_OK) {
        // rawFormat is not reset before the query, so a failed call keeps its previous value,
        // which starts at -1.
        ImageFormatDialogFragment.rawFormat = (int) cRawFormat.get();
      }
      final LiveViewBuffer imageFormats = new LiveViewBuffer();
      final IntBuffer numFormats = IntBuffer.allocate(1);
      // RAW formats are requested with group 6 and JPG formats with group 1 below. numFormats
      // receives the count that is then read from the returned array.
      if (PtpLibrary.INSTANCE.PtpGenericInterface_GetPossibleImageFormats(
          6, imageFormats, numFormats) == PtpLibrary.PTP_Response_OK) {
        int formatCount = (int) numFormats.get();
        // Reads exactly formatCount ints starting at offset 0, so the list length follows the
        // count the camera reported.
        final int[] intFormats = imageFormats.getValue().getIntArray(0, formatCount);
        for (int i = 0; i < intFormats.length; i++) {
          formats.add((int) intFormats[i]);
          if (ImageFormatDialogFragment.rawFormat == intFormats[i]) {
            selectedIndex = i;
          }
        }
      }
    } else {
      // JPG format
      ImageFormatDialogFragment.jpgFormat = 0;
      // Unlike the RAW path, jpgFormat is reset to 0 first, so a failed query leaves 0 rather than
      // a stale value.
      IntBuffer cJpgFormat = IntBuffer.allocate(1);
      if (PtpLibrary.INSTANCE.PtpGenericInterface_GetCurrentJpgFormat(cJpgFormat)
          == PtpLibrary.PTP_Response_OK) {
        ImageFormatDialogFragment.jpgFormat = (int) cJpgFormat.get();
      }
      final LiveViewBuffer imageFormats = new LiveViewBuffer();
      final IntBuffer numFormats = IntBuffer.allocate(1);
      if (PtpLibrary.INSTANCE.PtpGenericInterface_GetPossibleImageFormats(
          1, imageFormats, numFormats) == PtpLibrary.PTP_Response_OK) {
        int formatCount = (int) numFormats.get();
        final int[] intFormats = imageFormats.getValue().getIntArray(0, formatCount);
        for (int i = 0; i < intFormats.length; i++) {
          formats.add((int) intFormats[i]);
          if (ImageFormatDialogFragment.jpgFormat == intFormats[i]) {
            selectedIndex = i;
          }
        }
      }
    }

  }

  @Override
  public int getCount() {
    return formats.size();
  }

  @Override
  public Object getItem(int position) {
    // Out-of-range positions return null instead of throwing.
    return position >= 0 && position < formats.size() ? formats.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // Every item reports id 0, so ids cannot tell cells apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // The brand check runs on every getView call. It decides both the view type and how the
    // thumbnail result is used.
    boolean isCanon = PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0;

    if (isCanon) {

      final ImageView view;

      if (convertView != null && convertView instanceof ImageView) {
        // view already exists, just reuse it
        view = (ImageView) convertView;
      } else {
        // When no recyclable ImageView is given, the selected position reuses the view saved in
        // selectedView. Other positions get a new view from the fragment's context.
        if (selectedIndex == position && selectedView != null) {
          // we already created the view for this cell, just reuse it
          view = (ImageView) selectedView;
        } else {
          // need to create a new view
          Context c = fragment.getContext();
          view = new ImageView(c);
        }
      }

      final PointF thumbSize = new PointF(90, 90);
      // The selected flag is passed to the thumbnail loader here. The text branch passes false and
      // shows selection through text colour instead.
      final Object thumbnail = ArgUtils.loadThumbnail(thumbSize, this.imageMode,
          (Integer) formats.get(position), position == selectedIndex, true);
      // If the loader returns anything but a Bitmap, the view keeps whatever image it already had.
      if (thumbnail instanceof Bitmap) {
        view.setImageBitmap((Bitmap) thumbnail);
      }

      // save the view if this is the selected one
      if (selectedIndex == position) {
        // selectedView is refreshed each time the selected position is drawn, so it always points
        // at the latest view for that cell.
        selectedView = view;
      }

      // add margin
      view.setPadding(4, 10, 4, 10);

      // add listener
      view.setOnClickListener(new FormatClickListener(this, position, view, this));
      return view;

    } else { // text labels for non-Canon cameras

      final TextView view;

      if (convertView != null && convertView instanceof TextView) {
        // view already exists, just reuse it
        view = (TextView) convertView;
      } else {
        if (selectedIndex == position && selectedView != null) {
          // we already created the view for this cell, just reuse it
          view = (TextView) selectedView;
        } else {
          // need to create a new view
          Context c = fragment.getContext();
          view = new TextView(c);
        }
        // Alignment and the two-line limit are set only on views not taken from convertView. A
        // recycled TextView already carries these settings.
        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        view.setLines(2);
        view.setMaxLines(2);
      }

      final PointF thumbSize = new PointF(90, 90);
      final Object thumbnail = ArgUtils.loadThumbnail(thumbSize, this.imageMode,
          (Integer) formats.get(position), false, true);
      if (thumbnail instanceof String) {
        view.setText((String) thumbnail);
      }
      if (position == selectedIndex) {
        // The selected label's colour comes from CameraUtils.getThumbnailSize(), and all other
        // labels are white.
        view.setTextColor(CameraUtils.getThumbnailSize());
      } else {
        view.setTextColor(Color.WHITE);
      }

      // save the view if this is the selected one
      if (selectedIndex == position) {
        selectedView = view;
      }

      // add margin
      view.setPadding(4, 10, 4, 10);

      // add listener
      view.setOnClickListener(new FormatClickListener(this, position, view, this));
      return view;
    }
  }

}
