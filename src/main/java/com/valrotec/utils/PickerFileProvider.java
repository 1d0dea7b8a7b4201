package com.valrotec.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The FileProvider that hands the camera and the crop screen a content Uri for the head picture
 * file. Declared in the manifest with the authority "<package>.pickerfileprovider".
 */
public class PickerFileProvider extends FileProvider {

    public static Uri fileToUri(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".pickerfileprovider", file);
    }
}
