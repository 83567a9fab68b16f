/*
 * Opens a single image: it builds an object-info struct from the intent extras, or from saved
 * state when present, fills it through the native library from either the local cache or the
 * camera, and hands the result and the optional object list to the ImageOnlyFragment in the
 * layout. A sticky FinishActivityEvent closes the activity on the main thread.
 */
package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import logging.DebugLog;

import events.FinishActivityEvent;


import java.nio.charset.Charset;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_only);
        ImageOnlyFragment imageOnlyFragment = (ImageOnlyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        // A missing handle extra defaults to 0.
        int propObjectId = getIntent().getIntExtra("ImageActivityObjectHandle", 0);
        String propImagePath = getIntent().getStringExtra("ImageActivityObjectFileName");

        // Values saved in the bundle under "ImageActivity" take precedence over the intent extras.
        if (savedInstanceState != null) {
            Bundle retrievedBundle = savedInstanceState.getBundle("ImageActivity");
            if (retrievedBundle != null) {
                propObjectId = retrievedBundle.getInt("ImageActivityObjectId");
                propImagePath = retrievedBundle.getString("ImageActivityImagePath");
            }
        }
        ArrayList<ObjectInfo> objectList = (ArrayList<ObjectInfo>) getIntent().getSerializableExtra("ImageActivityObjectList");
        PtpObjectInfoStruct.ByReference propObj = new PtpObjectInfoStruct.ByReference();
        propObj.objectId = propObjectId;
        if (propImagePath != null) {
            byte[] imagePathBytes = propImagePath.getBytes(Charset.forName("UTF-8"));
            // The UTF-8 bytes are copied into the fixed fileName array, and a path longer than
            // that array makes arraycopy throw.
            System.arraycopy(imagePathBytes, 0, propObj.fileName, 0, imagePathBytes.length);
            propObj.fileNameLength = (short) imagePathBytes.length;
        }
        // An object id of -1 marks an image held in the local cache
        if (propObj.objectId == -1) {
            // The cache lookup takes the same struct as both arguments.
            PtpLibrary.INSTANCE.PtpCache_GetObjectInfo(propObj, propObj);
        } else {
            PtpLibrary.INSTANCE.Native_GetObjectInfo(propObj, (byte) 0);
        }
        // The fragment must be present in the layout, because a null result from findFragmentById
        // fails here.
        imageOnlyFragment.currentObject = new ObjectInfo(propObj);
        imageOnlyFragment.objectList = objectList;
    }

    /**
     * Being sticky, an event posted before this subscriber registers is still delivered once it
     * does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActivityEvent event) {
        DebugLog.trace();
        finish();
    }
}
