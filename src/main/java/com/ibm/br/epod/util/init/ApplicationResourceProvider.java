/*
 * Keeps the application context in a static field, set in onCreate, so static helpers elsewhere
 * can look up string, drawable and animation resources by name and create picture folders in
 * app-specific external storage. Every static method reads that field, so none of them can run
 * before onCreate. Name lookups go through getIdentifier against the app's own package. The
 * getters throw Resources.NotFoundException when the name is unknown, while getIdentifier and
 * getIdentifierDrawable hand back the raw id, which is 0 in that case.
 */
package com.ibm.br.epod.util.init;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;

public class ApplicationResourceProvider extends Application {

    private static final String NAME_FOLDER_EXTERNAL_APP = "com.ibm.br.epod";

    private static final String TAG = ApplicationResourceProvider.class.getName();

    /**
     * Shared by all static helpers in this class and by callers of getContext; it stays null until
     * onCreate runs.
     */
    private static Context context;

    private static String pathFolderExternalStorage;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than an activity, so it stays valid for the
        // whole process.
        context = getApplicationContext();
    }

    @SuppressLint("DiscouragedApi")
    public static int getIdentifier(String identifier) {
        // Returns 0 when no string resource has this name, so the caller has to check the result
        // before using it.
        return context.getResources().getIdentifier(identifier, "string", getContext().getPackageName());
    }

    @SuppressLint("DiscouragedApi")
    public static String getString(String identifier) {
        int resId = context.getResources().getIdentifier(identifier, "string", getContext().getPackageName());
        // getIdentifier reports an unknown name as 0, so this turns a silent 0 into an exception
        // that carries the name.
        if (resId == 0) throw new Resources.NotFoundException("String resource name " + identifier);
        return context.getString(resId);
    }

    @SuppressLint("DiscouragedApi")
    public static String getString(String identifier, Object... params) {
        int resId = context.getResources().getIdentifier(identifier, "string", context.getPackageName());
        if (resId == 0) throw new Resources.NotFoundException("String resource name " + identifier);
        // The params fill the format placeholders of the resource; for example a resource "Hello
        // %1$s" with params ("world") gives "Hello world".
        return context.getString(resId, params);
    }

    @SuppressLint("DiscouragedApi")
    public static int getIdentifierDrawable(String identifier) {
        // Same lookup as getIdentifier but in the drawable type; 0 means not found.
        return context.getResources().getIdentifier(identifier, "drawable", getContext().getPackageName());
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "DiscouragedApi"})
    public static Drawable getDrawable(String identifier) {
        int resId = context.getResources().getIdentifier(identifier, "drawable", context.getPackageName());
        if (resId == 0) throw new Resources.NotFoundException("Drawable resource name " + identifier);
        return context.getDrawable(resId);
    }

    @SuppressLint("DiscouragedApi")
    public static Animation getAnimation(String identifier) {
        int resId = context.getResources().getIdentifier(identifier, "anim", context.getPackageName());
        if (resId == 0) throw new Resources.NotFoundException("Animation resource name " + identifier);
        // Uses the same not-found check as the other getters, then inflates the animation from the
        // anim resource type.
        return AnimationUtils.loadAnimation(context,resId);
    }

    public static File getPrivateAlbumStorageDir(String albumName) {
        // Get the directory for the app's private pictures directory.
        File file = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), albumName);
        // The path is returned even when mkdirs fails; the failure is only logged, so callers
        // cannot assume the directory exists.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e(TAG, "Directory not created");
            }
        }
        return file;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Writable only in the fully mounted state; read-only media counts as not writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Reading also works when the media is mounted read-only, so both states count.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static Context getContext() {
        return context;
    }
}
