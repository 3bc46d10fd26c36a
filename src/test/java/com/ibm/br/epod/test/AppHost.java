package com.ibm.br.epod.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

/**
 * The host's part of running the app under Robolectric, for the tests and the app runner: the
 * device grants permissions and reports the network, the main looper runs (Volley answers on it),
 * and screens that the app starts are opened.
 */
public final class AppHost {

    private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new WeakHashMap<>();

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user grants every permission the manifest asks for. */
    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app()).grantPermissions(info.requestedPermissions);
    }

    /** The device is on a network with validated internet access. */
    public static void online() {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Runs the main looper until the value is there (10 s at most; null if it never comes). */
    public static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 1000 && value.get() == null; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return value.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen of the intent, as the system does, and brings it to the front. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.put(screen.get(), screen);
        idle();
        return screen.get();
    }

    /**
     * The user leaves the screen that the step shows (opened with open) while the server, held
     * through its lock, has not answered what the step asked; then the answer comes and is handled.
     */
    public static void leaveBeforeTheAnswer(Object server, Callable<Activity> step) throws Exception {
        Dialog waiting;
        synchronized (server) {
            Activity screen = step.call();
            waiting = ShadowDialog.getLatestDialog();
            assertTrue("no answer awaited", waiting.isShowing());
            SCREENS.remove(screen).pause().stop().destroy();
        }
        assertTrue("no answer came", await(() -> waiting.isShowing() ? null : true) != null);
    }

    /** Destroys the screen and builds it again from its saved state, as a rotation does. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> screen = SCREENS.remove(activity).recreate();
        SCREENS.put(screen.get(), screen);
        idle();
        return screen.get();
    }

    /**
     * A screen opened for a result gives it back to its caller (opened with open), which comes
     * to the front as on a device: stopped meanwhile, it restarts, gets the result, then resumes.
     */
    public static void returnResult(Activity caller, Intent request, int resultCode, Intent data) {
        ActivityController<? extends Activity> screen = SCREENS.get(caller);
        screen.pause().stop().restart();
        shadowOf(caller).receiveResult(request, resultCode, data);
        screen.resume();
        idle();
    }

    /** The user switches to another app and back: the screen stops, then restarts and resumes. */
    public static void switchAway(Activity activity) {
        SCREENS.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void returnTo(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper until the background tasks (AsyncTask) queued so far are done. */
    public static void awaitTasks() {
        FutureTask<Boolean> done = new FutureTask<>(() -> true);
        TestSession.tasks.execute(done);
        await(() -> done.isDone() ? true : null);
        idle();
    }

    /** The next screen the app starts, waiting for it as await does; null if none comes. */
    public static Intent awaitStarted() {
        await(() -> shadowOf(app()).peekNextStartedActivity());
        return nextStarted();
    }

    /**
     * Runs each service the app started (the upload service), one at a time: its work runs on the
     * service's own thread while the main looper runs here.
     */
    public static void runStartedServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            await(() -> shadowOf(service.get()).isStoppedBySelf() ? true : null);
            service.destroy();
        }
    }

    /**
     * The device's camera app takes the photo the screen asked for: a small JPEG in the file that the
     * intent's output Uri names (the camera FileProvider's external-files-path Pictures/), then RESULT_OK.
     */
    public static void takePhoto(Activity activity) throws IOException {
        ShadowActivity.IntentForResult camera = startedForResult(activity);
        writePhoto(camera.intent);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The camera app writes a small JPEG to the file that the camera intent's output Uri names. */
    public static void writePhoto(Intent camera) throws IOException {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** zxing's CaptureActivity reads the barcode the screen asked for and returns it. */
    public static void scan(Activity activity, String code) {
        ShadowActivity.IntentForResult scanner = startedForResult(activity);
        Intent result = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128");
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** The screen the activity started last, for a result; taken off both lists of started screens. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        nextStarted();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The texts the screen shows: every visible text view's text, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
