/*
 * Robolectric tests that drive the share screen as a user would and check what it starts, toasts
 * and shows. Before each test, setup writes a 4x3 PNG to external storage, points the static
 * AppConstants.imagePath at it and opens Share_Image_Activity. The tests tap views and menu items
 * through StartShareScreen's tap, which waits until the "Please Wait" dialog has closed. They then
 * read the intents the screen started and compare them against the same share text and provider
 * URI.
 */
package com.evtavia.lovelycouplephoto;

import static com.evtavia.lovelycouplephoto.StartShareScreen.install;
import static com.evtavia.lovelycouplephoto.StartShareScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {
    /**
     * Expected EXTRA_TEXT for both photo shares and the app-link share: the message, one space,
     * then the store link.
     */
    private static final String TEXT = AppConstants.shareMessage + " " + AppConstants.appUrl;
    private Share_Image_Activity activity;

    @Before
    public void savePhotoAndOpen() throws Exception {
        // FileProvider keeps its roots across tests, while each test gets a new external storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The file name photo.png ends up as the last segment of the content URI asserted in
        // assertSharesPhoto.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
        // imagePath is static and the screen reads it when it opens, so it must be set before
        // setup() and reset by each test that needs another path.
        AppConstants.imagePath = photo.getPath();
        this.activity = Robolectric.buildActivity(Share_Image_Activity.class).setup().get();
        StartShareScreen.idle();
    }

    @Test
    public void opensWithPhotoTitleFontUpArrowAndAd() {
        // A width of 4 matches the PNG written in setup, so the saved photo was decoded into the
        // view.
        assertEquals(4, ((ImageView) this.activity.findViewById(R.id.img)).getDrawable().getIntrinsicWidth());
        TextView title = this.activity.findViewById(R.id.toolbar_title);
        assertEquals(this.activity.getString(R.string.app_name), title.getText().toString());
        // A plain TextView carries the default typeface, so this passes only if the title got a
        // different font.
        assertNotEquals(new TextView(this.activity).getTypeface(), title.getTypeface());
        // DISPLAY_HOME_AS_UP is one bit of the display options mask, so it is tested with a
        // bitwise AND rather than equality.
        assertTrue((this.activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, this.activity.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void opensWithEmptyImageWhenNoPhotoIsSaved() {
        // A second activity is built with the empty path; the one from setup stays open and is not
        // used here.
        AppConstants.imagePath = "";
        Share_Image_Activity empty = Robolectric.buildActivity(Share_Image_Activity.class).setup().get();
        assertNull(((ImageView) empty.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void sharesToWhatsApp() throws Exception {
        assertSharesTo("watsapp", "com.whatsapp", "WhatsApp");
    }

    @Test
    public void sharesToFacebook() throws Exception {
        assertSharesTo("fb", "com.facebook.katana", "Facebook");
    }

    @Test
    public void sharesToInstagram() throws Exception {
        assertSharesTo("insta", "com.instagram.android", "Instagram");
    }

    /**
     * The order matters: before install the tap must only toast and start nothing. install then
     * adds a launcher entry that lasts for the rest of the test, so the second tap must start an
     * intent aimed at that package.
     */
    private void assertSharesTo(String button, String packageName, String appName) throws Exception {
        tap(this.activity, button);
        assertEquals(appName + " not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(this.activity).getNextStartedActivity());
        install(packageName);
        tap(this.activity, button);
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(packageName, intent.getPackage());
        assertEquals("image/jpeg", intent.getType());
        assertSharesPhoto(intent);
    }

    private static void assertSharesPhoto(Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // external_files is the provider root that holds external storage, so a file under another
        // directory cannot produce this URI.
        assertEquals("content://com.evtavia.lovelycouplephoto.provider/external_files/photo.png",
                intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesThroughChooserWhileDialogShows() throws Exception {
        // performClick is called directly because tap would idle until the dialog is gone, and the
        // dialog must be caught while it shows.
        this.activity.findViewById(R.id.share).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Wait", shadowOf(dialog).getMessage());
        StartShareScreen.idle();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent carries
        // the type, stream and text.
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", intent.getType());
        assertSharesPhoto(intent);
    }

    @Test
    public void shareOfPhotoOutsideProviderPathsOnlyDismissesDialog() throws Exception {
        // The app's files directory does not map to the external_files root expected above, so the
        // screen only closes the dialog and starts nothing.
        AppConstants.imagePath = new File(this.activity.getFilesDir(), "photo.png").getPath();
        tap(this.activity, "share");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(this.activity).getNextStartedActivity());
    }

    @Test
    public void sharesAppLinkAsText() throws Exception {
        tap(this.activity, "share_app");
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensMakersPageOrToastsWithoutMarket() throws Exception {
        tap(this.activity, "moreapp");
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppConstants.moreAppsUrl, intent.getDataString());
        // With checkActivities on, Robolectric's startActivity throws when no activity resolves
        // the intent, which drives the second tap into the market-missing toast, compared with its
        // leading space.
        shadowOf(this.activity.getApplication()).checkActivities(true);
        tap(this.activity, "moreapp");
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensAppPage() throws Exception {
        tap(this.activity, "rate_us");
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppConstants.appUrl, intent.getDataString());
    }

    @Test
    public void upArrowFinishesScreen() throws Exception {
        // home makes tap click the toolbar's ImageButton, that is, the up arrow.
        tap(this.activity, "home");
        assertTrue(this.activity.isFinishing());
    }
}
