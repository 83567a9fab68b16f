/*
 * Groups many small Android helpers in one class whose instance behavior is picked by the variant
 * field. Static methods check index bounds, hook lifecycle reporting into an activity, find a
 * single resolving activity package whose certificate matches TrustedSignatures.values, build
 * straight-line paths and delete text around the cursor. Two instance methods reach hidden View
 * members by reflection and cache each lookup in static fields shared by every instance. The
 * interface methods return their input unchanged, do nothing, or switch on variant to pick a
 * summary text, a view model, a new collection or a log line.
 */
package compat.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Path;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.y_2;
import androidx.fragment.app.J_2;
import androidx.lifecycle.F_2;
import androidx.lifecycle.G_2;
import androidx.lifecycle.L_2;
import androidx.lifecycle.N_2;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;

import checks.ArgUtils;
import jsonutil.InstanceFactory;
import jsonutil.OrderedMap;
import logging.LogSink;
import app.ui.icons.MenuBuilderWrapper;
import menu.MenuPresenterCallback;
import models.SimpleViewModel;
import profile.DiagnosticsCallback;
import security.TrustedSignatures;
import state.StateController;
import state.StateOwner;
import support.SummaryProvider;
import viewmodel.ViewModelExtras;

public class CompatHelpers implements MenuPresenterCallback, SummaryProvider, DiagnosticsCallback, N_2, InstanceFactory, LogSink {

    public static CompatHelpers sDefaultInstance;
    public static CompatHelpers sFallbackInstance;
    public static CompatHelpers sNoOpFactory;
    public static CompatHelpers sNoOpInstance;
    public static Field viewFlagsField;
    public static boolean viewFlagsResolved;
    public static boolean setFrameResolved;
    public static Method setFrameMethod;
    /**
     * Chooses the behavior of getSummaryText, b, construct and onResultReceived; the no-argument
     * constructor sets 13, which makes construct return an ArrayDeque.
     */
    public final int variant;

    public void setDebugMode(boolean debug) {}

    public CompatHelpers() {
        this.variant = 13;
    }

    public CompatHelpers(int variant) {
        this.variant = variant;
    }

    public CompatHelpers(int variant, Object argument) {
        // argument is ignored; only variant is kept.
        this.variant = variant;
    }

    public static void checkElementIndex(int index, int size) {
        // Valid element indices run from 0 to size - 1, so for size 3, index 3 throws with the
        // message "index: 3, size: 3".
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkPositionIndex(int index, int size) {
        // Unlike checkElementIndex, index == size is allowed, so for size 3 index 3 passes and 4
        // throws; a position may sit just after the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static StateController createStateController(StateOwner owner) {
        ArgUtils.checkParameter("owner", owner);
        return new StateController(owner);
    }

    public static void dispatchLifecycleEvent(Activity activity, androidx.lifecycle.l_2 event) {
        ArgUtils.checkParameter("activity", activity);
        ArgUtils.checkParameter("event", event);
        // Nothing happens unless the activity is an r_2 whose g() result is a t_2; only then is
        // the event passed to e.
        if (activity instanceof androidx.lifecycle.r_2) {
            androidx.lifecycle.t_2 lifecycle = ((androidx.lifecycle.r_2) activity).g();
            if (lifecycle instanceof androidx.lifecycle.t_2) {
                lifecycle.e(event);
            }
        }
    }

    public static void registerLifecycleFragment(final Activity activity) {
        final String s = "activity";
        ArgUtils.checkParameter(s, activity);
        // On API 29 and above each call registers another F_2 callback, while the tagged G_2
        // fragment below is added only once per activity.
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new F_2());
        }
        final FragmentManager fragmentManager = activity.getFragmentManager();
        if ((fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null)) {
            fragmentManager.beginTransaction().add(new G_2(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the commit at once, so the tag lookup on the next call finds the fragment
            // instead of adding a second one.
            fragmentManager.executePendingTransactions();
        }
    }

    // Returns the single activity package for the intent if it is signed with a trusted signature
    public static PackageInfo findTrustedPackage(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // Returns null unless exactly one activity handles the intent, so zero or several handlers
        // both give null.
        if (1 != packageManager.queryIntentActivities(intent, 0).size()) {
            return null;
        }
        final ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
        if (resolveActivity == null) {
            return null;
        }
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures for the
            // loop below.
            final PackageInfo packageInfo = packageManager.getPackageInfo(resolveActivity.activityInfo.packageName, 64);
            ArgUtils.checkExpression("{\n                    ma\u2026      )\n                }", packageInfo);
            final Signature[] signatures = packageInfo.signatures;
            ArgUtils.checkExpression("packageInfo.signatures", signatures);
            // Returns on the first certificate string that equals any entry of
            // TrustedSignatures.values; a package name that cannot be found at lookup gives null
            // through the catch.
            for (int length = signatures.length, i = 0; i < length; ++i) {
                for (final String s : TrustedSignatures.values) {
                    if (ArgUtils.areEqual(s, signatures[i].toCharsString())) {
                        return packageInfo;
                    }
                }
            }
            return null;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    /**
     * Builds a new two-point path on each call, for example from (0, 0) to (10, 5).
     */
    public static Path linePath(final float startX, final float startY, final float endX, final float endY) {
        final Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    public TransformationMethod wrapTransformation(final TransformationMethod transformationMethod) {
        // Returns its argument unchanged, as wrapInputConnection, filterInputs and wrapKeyListener
        // below also do.
        return transformationMethod;
    }

    // Replaces the visibility bits (0xc) of the hidden mViewFlags field
    public void setViewVisibility(final View view, final int visibility) {
        // The field lookup runs once; if View has no mViewFlags, viewFlagsField stays null and
        // every later call does nothing.
        if (!CompatHelpers.viewFlagsResolved) {
            try {
                (CompatHelpers.viewFlagsField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
            }
            catch (NoSuchFieldException ex) {}
            CompatHelpers.viewFlagsResolved = true;
        }
        if (CompatHelpers.viewFlagsField != null) {
            try {
                // Masking with 0xFFFFFFF3 clears bits 2 and 3 before visibility is ORed in, so
                // flags 0x5 with visibility 0x8 become 0x1 | 0x8 = 0x9; access errors are ignored.
                CompatHelpers.viewFlagsField.setInt(view, (CompatHelpers.viewFlagsField.getInt(view) & 0xFFFFFFF3) | visibility);
            }
            catch (IllegalAccessException ex) {}
        }
    }

    // Deletes the requested range around the cursor, widened to whole emoji spans it touches
    public static boolean deleteEmojiAroundCursor(final InputConnection inputConnection, final Editable editable, int beforeLength, int afterLength, final boolean inCodePoints) {
        Object emojiCompat = androidx.emoji2.text.l_2.i;
        boolean deleted = false;
        // A null editable or connection, a negative length, or a selection that is not a single
        // cursor leaves the text untouched and returns false.
        if (editable != null && inputConnection != null && beforeLength >= 0 && afterLength >= 0) {
            int start = Selection.getSelectionStart(editable);
            int end = Selection.getSelectionEnd(editable);
            if (start != -1 && end != -1 && start == end) {
                int rangeEnd;
                if (inCodePoints) {
                    // Walks back over whole code points; -1 marks a broken surrogate pair
                    int remaining = Math.max(beforeLength, 0);
                    int length = editable.length();
                    findStart:
                    {
                        if (start >= 0 && length >= start && remaining >= 0) {
                            scanStart:
                            while (true) {
                                boolean afterLowSurrogate = false;
                                while (true) {
                                    if (remaining == 0) {
                                        break findStart;
                                    }
                                    if (--start < 0) {
                                        if (afterLowSurrogate) {
                                            break scanStart;
                                        }
                                        // Running out of text with no half pair pending clamps
                                        // start to 0, so asking for more code points than exist is
                                        // not an error.
                                        start = 0;
                                        break findStart;
                                    }
                                    char c = editable.charAt(start);
                                    if (afterLowSurrogate) {
                                        if (!Character.isHighSurrogate(c)) {
                                            break scanStart;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(c)) {
                                        remaining--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(c)) {
                                        break scanStart;
                                    }
                                    afterLowSurrogate = true;
                                }
                            }
                        }
                        // Reached on a lone surrogate, either a high surrogate with no low one
                        // after it or a low surrogate with no high one before it.
                        start = -1;
                    }
                    // Walks forward over whole code points; -1 marks a broken surrogate pair
                    int remainingAfter = Math.max(afterLength, 0);
                    rangeEnd = editable.length();
                    findEnd:
                    {
                        // Mirrors the backward walk: a high surrogate counts only together with
                        // the low surrogate after it, so a pair at 0 and 1 with afterLength 1
                        // moves end from 0 to 2.
                        if (end >= 0 && rangeEnd >= end && remainingAfter >= 0) {
                            scanEnd:
                            while (true) {
                                boolean afterHighSurrogate = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        rangeEnd = end;
                                        break findEnd;
                                    }
                                    if (end >= rangeEnd) {
                                        if (afterHighSurrogate) {
                                            break scanEnd;
                                        }
                                        // Hitting the end of the text with no half pair pending
                                        // leaves rangeEnd at the text length, which clamps an
                                        // over-long afterLength.
                                        break findEnd;
                                    }
                                    char c = editable.charAt(end);
                                    if (afterHighSurrogate) {
                                        if (!Character.isLowSurrogate(c)) {
                                            break scanEnd;
                                        }
                                        remainingAfter--;
                                        end++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(c)) {
                                        remainingAfter--;
                                        end++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(c)) {
                                        break scanEnd;
                                    }
                                    end++;
                                    afterHighSurrogate = true;
                                }
                            }
                        }
                        rangeEnd = -1;
                    }
                    // A broken pair on either side aborts the whole deletion.
                    if (start == -1 || rangeEnd == -1) {
                        return deleted;
                    }
                }
                else {
                    // Here the lengths count chars and are clamped to the text bounds; for
                    // example, cursor 2 with beforeLength 5 gives start 0.
                    start = Math.max(start - beforeLength, 0);
                    rangeEnd = Math.min(end + afterLength, editable.length());
                }
                // Each y_2 span found in the range widens it to that span's full extent, so every
                // span found is removed whole.
                final y_2[] spans = editable.getSpans(start, rangeEnd, y_2.class);
                // With no such span, nothing is deleted and false is returned even though the
                // range itself was valid.
                if (spans != null && spans.length > 0) {
                    for (final y_2 span : spans) {
                        final int spanStart = editable.getSpanStart(span);
                        final int spanEnd = editable.getSpanEnd(span);
                        start = Math.min(spanStart, start);
                        rangeEnd = Math.max(spanEnd, rangeEnd);
                    }
                    final int from = Math.max(start, 0);
                    final int to = Math.min(rangeEnd, editable.length());
                    // Wrapping the delete in a batch edit on the connection groups it as a single
                    // edit.
                    inputConnection.beginBatchEdit();
                    editable.delete(from, to);
                    inputConnection.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    public boolean isCompatSupported() {
        return false;
    }

    public InputConnection wrapInputConnection(final InputConnection inputConnection, final EditorInfo editorInfo) {
        return inputConnection;
    }

    public Signature[] getSignatures(final PackageManager packageManager, final String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 requests signatures; an unknown package name throws NameNotFoundException to the
        // caller instead of returning null.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    public boolean hasSpans(final Spannable spannable) {
        return false;
    }

    // Calls the hidden View.setFrame(int, int, int, int) through reflection
    public void invokeSetFrame(final View view, final int left, final int top, final int right, final int bottom) {
        // Resolved once, like viewFlagsField; when setFrame is absent, later calls do nothing.
        if (!CompatHelpers.setFrameResolved) {
            try {
                (CompatHelpers.setFrameMethod = View.class.getDeclaredMethod("setFrame", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)).setAccessible(true);
            }
            catch (NoSuchMethodException ex) {}
            CompatHelpers.setFrameResolved = true;
        }
        if (CompatHelpers.setFrameMethod != null) {
            try {
                CompatHelpers.setFrameMethod.invoke(view, left, top, right, bottom);
            }
            catch (IllegalAccessException ex) {}
            catch (InvocationTargetException ex) {
                // An exception thrown inside setFrame is rethrown unchecked, wrapping its own
                // cause, while access errors are ignored.
                throw new RuntimeException(ex.getCause());
            }
        }
    }

    public void onInitialize() {
    }

    public InputFilter[] filterInputs(final InputFilter[] array) {
        return array;
    }

    public KeyListener wrapKeyListener(final KeyListener listener) {
        return listener;
    }

    public void setRetainState(final boolean b) {
    }

    public void setHasOptionsMenu(final boolean b) {
    }

    public CharSequence getSummaryText(final Preference preference) {
        // Variant 23 treats the preference as an EditTextPreference and shows its U value. Every
        // other variant casts to ListPreference and shows F(), so passing the other kind throws
        // ClassCastException. Empty text falls back to a string resource.
        switch (this.variant) {
            case 23: {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                return TextUtils.isEmpty(editTextPreference.U) ? editTextPreference.b.getString(2131820866) : editTextPreference.U;
            }
            default:
                if (TextUtils.isEmpty(((ListPreference) preference).F())) {
                    return ((ListPreference) preference).b.getString(2131820866);
                }
                return ((ListPreference) preference).F();
        }
    }

    public void setAnimating(final boolean b) {
    }

    @Override
    public void onCloseMenu(final MenuBuilderWrapper menuBuilderWrapper, final boolean b) {
    }

    @Override
    public boolean onOpenSubMenu(final MenuBuilderWrapper menuBuilderWrapper) {
        return false;
    }

    @Override
    public L_2 b(Class modelClass) {
        // modelClass is ignored: variant 0 gives a J_2(true) and any other variant a
        // SimpleViewModel.
        switch (this.variant) {
            case 0:
                return new J_2(true);
            default:
                return new SimpleViewModel();
        }
    }

    @Override
    public L_2 d(Class modelClass, ViewModelExtras extras) {
        // extras are ignored and creation is delegated to b.
        return this.b(modelClass);
    }

    // Creates the empty collection selected by the variant
    @Override
    public Object construct() {
        // Variants 11 to 18 map to the listed types; any other value, such as 0 or 23, yields
        // OrderedMap(true).
        switch (this.variant) {
            case 11:
                return new TreeSet<>();
            case 12:
                return new LinkedHashSet<>();
            case 13:
                return new ArrayDeque<>();
            case 14:
                return new ArrayList<>();
            case 15:
                return new ConcurrentSkipListMap<>();
            case 16:
                return new ConcurrentHashMap<>();
            case 17:
                return new TreeMap<>();
            case 18:
                return new LinkedHashMap<>();
            default:
                return new OrderedMap(true);
        }
    }

    @Override
    public void log(Level level, String message) {
        // Writes to standard output as "[LEVEL] message", for example "[INFO] ready".
        System.out.println(new StringBuilder("[").append(level).append("] ").append(message).toString());
    }

    @Override
    public void logWithThrowable(Level level, String message, Throwable throwable) {
        PrintStream out = System.out;
        out.println(new StringBuilder("[").append(level).append("] ").append(message).toString());
        // The stack trace follows the line on the same stream; a null throwable throws
        // NullPointerException.
        throwable.printStackTrace(out);
    }

    // Logs profile installation failures (codes 6, 7 and 8)
    @Override
    public void onResultReceived(int code, Object data) {
        // Variant 25 ignores every result.
        switch (this.variant) {
            case 25:
                break;
            default: {
                String message;
                // Every listed code gets a name; code 9 and unknown codes map to an empty string.
                switch (code) {
                    case 1:
                        message = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        message = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        message = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        message = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        message = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        message = "";
                        break;
                }
                // For these codes data is cast to Throwable, so code 7 with an IOException logs
                // "RESULT_IO_EXCEPTION" and its stack trace; other codes get a name but print
                // nothing.
                if (code == 6 || code == 7 || code == 8) {
                    Log.e("ProfileInstaller", message, (Throwable) data);
                }
                break;
            }
        }
    }
}
