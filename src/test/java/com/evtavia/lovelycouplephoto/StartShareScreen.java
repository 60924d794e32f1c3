package com.evtavia.lovelycouplephoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: Robolectric hosts the app as Android would. It saves the photo given as -Dphoto where
 * the editor saves it, marks the apps in -Dinstalled as installed, launches the share screen, prints
 * what it shows, then does each tap in -Dtaps (a view id, a menu id, or home for the up arrow) and
 * prints the intents started, the toast shown and whether the screen finished.
 */
@RunWith(RobolectricTestRunner.class)
public class StartShareScreen {

    @Test
    public void start() throws Exception {
        String photo = System.getProperty("photo", "");
        if (!photo.isEmpty()) {
            File saved = new File(Environment.getExternalStorageDirectory(), new File(photo).getName());
            Files.copy(new File(photo).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            AppConstants.imagePath = saved.getPath();
        }
        for (String packageName : System.getProperty("installed", "").split(",")) {
            if (!packageName.isEmpty()) install(packageName);
        }
        Share_Image_Activity activity = Robolectric.buildActivity(Share_Image_Activity.class).setup().get();
        idle();
        Drawable drawable = ((ImageView) activity.findViewById(R.id.img)).getDrawable();
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText()
                + ", photo: " + (drawable == null ? "none" : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight())
                + ", ad visible: " + (activity.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE));
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.isEmpty()) continue;
            ShadowToast.reset();
            tap(activity, name);
            System.out.println("tap " + name + ":");
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                print("  started", intent);
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (inner != null) print("    chooser of", inner);
            }
            if (ShadowToast.shownToastCount() > 0) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("  finished: " + activity.isFinishing());
        }
    }

    private static void print(String label, Intent intent) {
        System.out.println(label + ": action=" + intent.getAction() + " type=" + intent.getType() + " package=" + intent.getPackage()
                + " data=" + intent.getData() + " title=" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE)
                + " text=" + intent.getStringExtra(Intent.EXTRA_TEXT) + " stream=" + intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Gives the package a launcher entry, as installing the app would. */
    static void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Taps a view, a menu item or, for home, the toolbar's up arrow, as a user would. */
    static void tap(Activity activity, String name) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (name.equals("home")) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
        } else if (activity.findViewById(id) != null) {
            activity.findViewById(id).performClick();
        } else {
            toolbar.getMenu().performIdentifierAction(id, 0);
        }
        idle();
    }

    /** Runs the main thread's queue until the "Please Wait" dialog is gone, five seconds at most. */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && dialog != null && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
