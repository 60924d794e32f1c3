/*
 * Shows the image saved at AppConstants.imagePath and lets the user hand it to other apps through
 * send intents. onCreate loads the preview, wires the four buttons to onClick, starts a banner ad
 * load and styles the toolbar. onClick turns the file into a content URI with FileProvider and
 * attaches the share message plus app link as text. Three buttons send straight to one fixed
 * installed package; the fourth opens a system chooser from a worker thread behind a progress
 * dialog. The options menu shares the app link as plain text, or opens the more-apps or rating
 * link with a view intent.
 */
package com.evtavia.lovelycouplephoto;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Share_Image_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parsed from the image path in onCreate and used there only to fill the preview view.
     */
    private Uri imageUri;
    ImageView photoView;
    /**
     * Kept as a field so the ad listener can show this view once an ad arrives.
     */
    private AdView adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each handled case returns on its own; any other view id reaches default and nothing
        // happens.
        switch (view.getId()) {
            case R.id.fb:
                // getLaunchIntentForPackage returns null when the package is missing or has no
                // launcher activity, so the null case falls through to the "not installed" toast.
                if (this.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
                    {
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            // The later setType call replaces this value, so the intent that is
                            // sent carries image/jpeg.
                            intent.setType("image/*");
                            intent.setPackage("com.facebook.katana");
                            // getUriForFile maps the file to a content URI under the given
                            // authority and throws IllegalArgumentException if the path lies
                            // outside the provider's configured paths; the generic Exception catch
                            // below logs that and nothing is sent.
                            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.getApplicationContext(), "com.evtavia.lovelycouplephoto.provider", new File(AppConstants.imagePath)));
                            // The text extra is the share message and the app URL joined by a
                            // single space.
                            intent.putExtra("android.intent.extra.TEXT", AppConstants.shareMessage + " " + AppConstants.appUrl);
                            intent.setType("image/jpeg");
                            this.startActivity(intent);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        }
                        catch (StackOverflowError stackOverflowError) {
                            stackOverflowError.printStackTrace();
                        }
                        // Returning here keeps the toast from showing once the package was found,
                        // even if starting the activity failed.
                        return;
                    }
                }
                // Reached only when the target package has no launch intent.
                try {
                    Toast.makeText(this.getApplicationContext(), "Facebook not installed", Toast.LENGTH_SHORT).show();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
                catch (StackOverflowError stackOverflowError) {
                    stackOverflowError.printStackTrace();
                }
                return;
            case R.id.insta:
                // Same check-then-send pattern as the previous button, aimed at a different
                // package.
                if (this.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                    {
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("image/*");
                            intent.setPackage("com.instagram.android");
                            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.getApplicationContext(), "com.evtavia.lovelycouplephoto.provider", new File(AppConstants.imagePath)));
                            intent.putExtra("android.intent.extra.TEXT", AppConstants.shareMessage + " " + AppConstants.appUrl);
                            intent.setType("image/jpeg");
                            this.startActivity(intent);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        }
                        catch (StackOverflowError stackOverflowError) {
                            stackOverflowError.printStackTrace();
                        }
                        // Skips the toast below whenever the package was found.
                        return;
                    }
                }
                try {
                    Toast.makeText(this.getApplicationContext(), "Instagram not installed", Toast.LENGTH_SHORT).show();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
                catch (StackOverflowError stackOverflowError) {
                    stackOverflowError.printStackTrace();
                }
                return;
            case R.id.share:
                // A non-cancellable spinner covers the screen while the worker thread builds and
                // starts the chooser.
                ProgressDialog progressDialog = ProgressDialog.show(this, "", "Please Wait", true);
                progressDialog.setCancelable(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // No package is set here, so the chooser offers every activity that
                            // accepts the send intent.
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("image/*");
                            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(Share_Image_Activity.this.getApplicationContext(), "com.evtavia.lovelycouplephoto.provider", new File(AppConstants.imagePath)));
                            intent.putExtra("android.intent.extra.TEXT", AppConstants.shareMessage + " " + AppConstants.appUrl);
                            // createChooser wraps the send intent so the picker is shown each time
                            // rather than going straight to a default handler.
                            Share_Image_Activity.this.startActivity(Intent.createChooser(intent, "Share"));
                        }
                        catch (Exception exception) {
                            try {
                                exception.printStackTrace();
                            }
                            catch (Resources.NotFoundException notFoundException) {
                                notFoundException.printStackTrace();
                            }
                        }
                        // Sits after the try/catch, so the dialog is dismissed whether starting
                        // the chooser succeeded or threw.
                        progressDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.watsapp:
                // The outer try catches errors thrown outside the inner send block as well, such
                // as from the package lookup or the toast.
                try {
                    // Same installed-package check as the other direct-send buttons; a null result
                    // leads to the toast below.
                    if (this.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                        {
                            try {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("image/*");
                                intent.setPackage("com.whatsapp");
                                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.getApplicationContext(), "com.evtavia.lovelycouplephoto.provider", new File(AppConstants.imagePath)));
                                intent.putExtra("android.intent.extra.TEXT", AppConstants.shareMessage + " " + AppConstants.appUrl);
                                intent.setType("image/jpeg");
                                this.startActivity(intent);
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            catch (OutOfMemoryError outOfMemoryError) {
                                outOfMemoryError.printStackTrace();
                            }
                            catch (StackOverflowError stackOverflowError) {
                                stackOverflowError.printStackTrace();
                            }
                            // Ends the click once the send was attempted, so the toast only covers
                            // the missing-package case.
                            return;
                        }
                    }
                    try {
                        Toast.makeText(this.getApplicationContext(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    catch (OutOfMemoryError outOfMemoryError) {
                        outOfMemoryError.printStackTrace();
                    }
                    catch (StackOverflowError stackOverflowError) {
                        stackOverflowError.printStackTrace();
                    }
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
                catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    arrayIndexOutOfBoundsException.printStackTrace();
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    activityNotFoundException.printStackTrace();
                }
                catch (Resources.NotFoundException notFoundException) {
                    notFoundException.printStackTrace();
                }
                catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
                catch (StackOverflowError stackOverflowError) {
                    stackOverflowError.printStackTrace();
                }
                catch (IllegalArgumentException illegalArgumentException) {
                    illegalArgumentException.printStackTrace();
                }
                return;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the img, share, watsapp, fb, insta, ad_view, toolbar and
        // toolbar_title ids that are looked up below.
        this.setContentView(R.layout.activity_share);
        this.photoView = this.findViewById(R.id.img);
        // The preview reads the same file path that the share buttons later wrap with
        // FileProvider.
        this.imageUri = Uri.parse(AppConstants.imagePath);
        try {
            // If loading fails, the error is logged and the view is left without an image.
            this.photoView.setImageURI(this.imageUri);
        }
        catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // setOnClickListener replaces any earlier listener, so repeating these four calls at the
        // end of onCreate still leaves one listener per button.
        this.findViewById(R.id.share).setOnClickListener(this);
        this.findViewById(R.id.watsapp).setOnClickListener(this);
        this.findViewById(R.id.fb).setOnClickListener(this);
        this.findViewById(R.id.insta).setOnClickListener(this);
        this.adView = this.findViewById(R.id.ad_view);
        // The request uses default settings and loading starts before the listener is attached.
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad view is made visible only here; a failed load leaves its visibility as it
                // was.
                Share_Image_Activity.this.adView.setVisibility(View.VISIBLE);
            }
        });
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // The toolbar title comes from app_name, and the custom title view gets a typeface loaded
        // from the asset at fontPath.
        toolbar.setTitle(R.string.app_name);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setTypeface(Typeface.createFromAsset(this.getAssets(), AppConstants.fontPath));
        this.setSupportActionBar(toolbar);
        // Clearing the action bar title after setSupportActionBar stops the toolbar from drawing
        // its own title alongside the custom title view.
        this.getSupportActionBar().setTitle(null);
        ActionBar actionBar = this.getSupportActionBar();
        // Shows the up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // setElevation is only called on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25.0f);
        }
        this.findViewById(R.id.share).setOnClickListener(this);
        this.findViewById(R.id.watsapp).setOnClickListener(this);
        this.findViewById(R.id.fb).setOnClickListener(this);
        this.findViewById(R.id.insta).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main items appear in the toolbar.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button and the event is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            try {
                this.onBackPressed();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        }
        if (item.getItemId() == R.id.share_app) {
            // Shares only text with an implicit send intent and no chooser; no image is attached
            // here.
            String shareBody = AppConstants.shareMessage + " " + AppConstants.appUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
            this.startActivity(sharingIntent);
        } else {
            Intent viewIntent;
            // moreapp and rate_us both build a view intent, from moreAppsUrl and appUrl
            // respectively.
            if (item.getItemId() == R.id.moreapp) {
                Uri uri = Uri.parse(AppConstants.moreAppsUrl);
                viewIntent = new Intent("android.intent.action.VIEW", uri);
            } else {
                // Any other item id is passed straight to the superclass without starting an
                // intent.
                if (item.getItemId() != R.id.rate_us) return super.onOptionsItemSelected(item);
                Uri uri = Uri.parse(AppConstants.appUrl);
                viewIntent = new Intent("android.intent.action.VIEW", uri);
            }
            try {
                // If no installed app can open the URL, ActivityNotFoundException is caught and a
                // toast is shown instead.
                this.startActivity(viewIntent);
            }
            catch (ActivityNotFoundException exception) {
                Toast.makeText(this.getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // The share, more-apps and rate items end here, returning the superclass result rather
        // than true.
        return super.onOptionsItemSelected(item);
    }

}
