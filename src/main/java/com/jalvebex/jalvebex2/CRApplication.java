/*
 * Sets up the application: stores a static instance and the screen density, then registers on the
 * EventBus. If a notification email is stored in the default preferences, it posts a StringPair of
 * that email and a camera value, which this same object receives on a background thread. The
 * handler sends both values with the device serial as query parameters in an HTTP GET. A 200 reply
 * whose body contains "Success" clears the stored email and camera; any failure schedules a retry
 * on the main looper.
 */
package com.jalvebex.jalvebex2;

import androidx.preference.PreferenceManager;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.camera.FocalResetEvent;
import app.camera.StringPair;

import logging.DebugLog;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.ThreadMode;

import app.ui.ButtonStateRunnable;

import app.camera.tasks.CameraUtils;

public class CRApplication extends Application {
    /**
     * Set in onCreate; views such as AfOverlayView scale their stroke widths by it, so they need
     * onCreate to have run first.
     */
    public static float density;

    /**
     * Static handle set in onCreate; setResultCode and the event handler reach preferences through
     * it.
     */
    public static CRApplication instance;
    public static boolean ready = false;
    public int mode = 1;
    public int resultCode;

    /**
     * Needs onCreate to have run, since instance is null until then. Stores the code and posts a
     * FocalResetEvent to any subscribers.
     */
    public static void setResultCode(int code) {
        instance.resultCode = code;
        EventBus.getDefault().post(new FocalResetEvent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mode = 1;
        resultCode = 0;
        density = getResources().getDisplayMetrics().density;

        this.instance = this;
        // Registration comes before the post at the end of onCreate, so that post reaches onEvent
        // here.
        EventBus.getDefault().register(this);


        Context context = this.instance.getApplicationContext();

        String address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.notification_email), "");

        // An empty stored email means there is nothing to send, so no request is made.
        if (address != null && address.length() > 0) {
            context = this.instance.getApplicationContext();
            String notificationCamera = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(context.getString(R.string.notification_camera), "");
            EventBus.getDefault().post(new StringPair(address, notificationCamera));
        }
    }

    /**
     * BACKGROUND mode keeps the network call off the main thread: a post from the main thread is
     * delivered on a bus worker thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final StringPair pair) {
        HttpURLConnection c = null;
        DebugLog.trace();
        Context context = this.instance.getApplicationContext();
        String serial = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.serial), "");
        // The vendor address, unless a run points the setting elsewhere
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_registration_url", "https://www.vendor.example/cgi-bin/addEmail.cgi");
        // Each value becomes an encoded query parameter, so the email and camera text can hold any
        // characters.
        Uri uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("product", "ShutterLink 2")
                .appendQueryParameter("platform", "Android")
                .appendQueryParameter("emailAddress", pair.first)
                .appendQueryParameter("camera", pair.second )
                .appendQueryParameter("serial", serial)
                .build();

        URL u = null;

        url = uri.toString();

        // A URL that cannot be parsed returns at once and is not retried.
        try{
            u = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try{
            c = (HttpURLConnection) u.openConnection();
            // A non-200 status jumps to the catch block below, which schedules a retry.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception();

            String inputStreamToString = CameraUtils.readStreamToString(c.getInputStream());
            // A 200 reply is only a success when its body contains "Success"; otherwise it is also
            // retried.
            if (!inputStreamToString.contains("Success"))
                throw new Exception();

            context = this.instance.getApplicationContext();

            // Clearing both values means the next onCreate finds an empty email and sends nothing.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(context.getString(R.string.notification_email), "").apply();

            context = this.instance.getApplicationContext();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(context.getString(R.string.notification_camera), "").apply();

            DebugLog.trace();

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.trace();
            // Retry after five minutes; the background thread has no looper of its own
            (new Handler(Looper.getMainLooper())).postDelayed(new ButtonStateRunnable(this, 7, pair), 300000L);
            return;
        } finally {
            // Runs after success, failure and the early return in the catch, so the connection is
            // always released once opened.
            if (c != null) {
                c.disconnect();
            }
        }
    }

}
