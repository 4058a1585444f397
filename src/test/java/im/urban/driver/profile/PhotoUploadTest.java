/*
 * Tests picking and taking profile photos, with the camera and gallery apps answered by the test.
 * The @Before method makes the capture and pick intents resolve and installs Gallery as the media
 * provider, so a picked URI reads whatever file inGallery wrote last. jpeg builds JPEG bytes of a
 * given size and EXIF orientation. A test puts them in the gallery or writes them to the camera's
 * output URI, then hands a result to MainActivity with receiveResult. Each uploaded picture is
 * fetched from the URL the backend stored, and its decoded size is compared, which shows any
 * scaling and turning.
 */
package im.urban.driver.profile;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import im.urban.driver.R;
import im.urban.driver.fragments.main.driver_profile.ProfileInfoListFragment;
import im.urban.driver.fragments.main.driver_profile.ProfilePhotoFragment;
import im.urban.driver.fragments.main.driver_profile.UpdatePhotoFragment;
import im.urban.driver.utils.ContextHolder;
import im.urban.driver.utils.delegates.ImageChooserDelegate;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos from the device's camera and gallery, answered as Robolectric lets a test answer them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest extends ProfileScreens {

    /** The device's media store: every picked picture is the file last put in the gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; each query answers with this
         * path.
         */
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String order) {
            // Returns one row holding sPath, whatever the URI, selection or sort order.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{sPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every picked item is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] arguments) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
            return 0;
        }
    }

    @Before
    public void deviceHasCameraAndGallery() {
        // Registers an activity for the capture intent and for the pick intent so that both
        // resolve on the device; each is named after its action.
        for (Intent intent : new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "device.apps";
            info.activityInfo.name = intent.getAction();
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        }
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    private static byte[] jpeg(int width, int height, int orientation) throws IOException {
        File file = File.createTempFile("shot", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill: only the size and the EXIF orientation matter to the tests.
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation is written into EXIF after the JPEG is saved, and the bytes are read
        // back only then, so they include it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private void inGallery(byte[] picture) throws IOException {
        // nanoTime gives each picture its own file name.
        File file = new File(app.getCacheDir(), "gallery" + System.nanoTime() + ".jpg");
        java.nio.file.Files.write(file.toPath(), picture);
        Gallery.sPath = file.getPath();
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Width x height of the picture at the URL. */
    private static String size(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] data = response.body().bytes();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only the bounds are decoded, so the header yields width and height without building
            // a bitmap.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            return bounds.outWidth + "x" + bounds.outHeight;
        }
    }

    /** The camera or gallery the app started for a result (the permission dialog is passed over), or null. */
    private Intent started(String action) {
        ShadowActivity.IntentForResult started;
        // Drains the queue of activities started for a result, passing over others such as the
        // permission request, until the wanted action appears. Every entry read is consumed, so a
        // second call does not see it.
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        return null;
    }

    private void waitForPicture(ImageView view, int width) {
        waitUntil("the picture", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    private void openPhotoRow(String section, String row) {
        openProfile();
        clickRow(section);
        waitFor(ProfileInfoListFragment.class);
        clickRow(row);
        waitFor(UpdatePhotoFragment.class);
    }

    @Test
    public void aGalleryPhotoIsScaledTurnedAndUploadedAsThePersonalPhoto() throws Exception {
        startSignedIn();
        openPhotoRow("Personal data", "Your photo");
        main.findViewById(R.id.btn_choose_existing).performClick();
        idle();
        // The first tap asks for both permissions, in this order, before any picker opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("[android.permission.CAMERA, android.permission.WRITE_EXTERNAL_STORAGE]",
                java.util.Arrays.toString(asked.requestedPermissions));
        grantPermissions();
        // The grant reaches the activity through onRequestPermissionsResult, as the system dialog
        // would deliver it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        Intent pick = started(Intent.ACTION_PICK);
        // A 2400x1600 picture marked as turned 90 degrees is stored before the result arrives,
        // because Gallery reads sPath only when queried.
        inGallery(jpeg(2400, 1600, ExifInterface.ORIENTATION_ROTATE_90));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        waitFor(ProfileInfoListFragment.class);
        assertTrue(rowFilled("Your photo"));
        String url = serverField("personal_photo");
        // Turned, it is 1600x2400. The expected 733x1100 keeps that ratio: 1600 x 1100 / 2400 =
        // 733.3, truncated.
        assertEquals("733x1100", size(url));
        // The avatar shows the processed picture, recognised by its width.
        waitForPicture(main.findViewById(R.id.img_avatar), 733);
    }

    @Test
    public void aCameraPhotoIsUploadedWithItsFieldAsType() throws Exception {
        startSignedIn();
        // With the permissions already granted, the camera starts without a request and no toast
        // shows.
        grantPermissions();
        openPhotoRow("Car", "Vehicle registration, front");
        main.findViewById(R.id.btn_take_photo).performClick();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        Intent shot = started(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing to EXTRA_OUTPUT does what the camera app would do: it fills the file the app
        // asked for.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        }
        // The camera result carries no data intent; the app reads the file it named.
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);

        waitFor(ProfileInfoListFragment.class);
        assertTrue(rowFilled("Vehicle registration, front"));
        // The row decides the field: this one stores tech_passport_photo1 and leaves
        // personal_photo empty.
        assertEquals("800x600", size(serverField("tech_passport_photo1")));
        assertNull(serverField("personal_photo"));
    }

    @Test
    public void theCameraAskedByAnActivityAlsoWritesTheCaptureFile() throws Exception {
        startSignedIn();
        // Calls the delegate directly with an activity, with no fragment in between.
        new ImageChooserDelegate(new ContextHolder(main)).takePhoto(main);
        Uri output = started(MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        }
        // The capture file receives the bytes written through the camera's output URI, so its
        // length is above zero.
        assertTrue(ImageChooserDelegate.captureFile(main).length() > 0);
    }

    @Test
    public void anExistingPhotoShowsAndAnotherReplacesIt() throws Exception {
        startSignedIn();
        // With a photo already stored for car_photo_left, the row opens ProfilePhotoFragment,
        // which previews it.
        uploadedBefore("car_photo_left", jpeg(640, 480, ExifInterface.ORIENTATION_NORMAL));
        String before = serverField("car_photo_left");
        grantPermissions();
        openProfile();
        clickRow("Car photos");
        waitFor(ProfileInfoListFragment.class);
        clickRow("Car, left side");
        waitFor(ProfilePhotoFragment.class);
        waitForPicture(main.findViewById(R.id.img_preview), 640);

        // btn_select leads from the preview to the same update screen used for a new photo.
        main.findViewById(R.id.btn_select).performClick();
        waitFor(UpdatePhotoFragment.class);
        main.findViewById(R.id.btn_choose_existing).performClick();
        idle();
        inGallery(jpeg(1000, 500, ExifInterface.ORIENTATION_NORMAL));
        shadowOf(main).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));

        waitFor(ProfileInfoListFragment.class);
        // A new URL holding a 1000x500 picture shows that the old photo was replaced.
        assertNotEquals(before, serverField("car_photo_left"));
        assertEquals("1000x500", size(serverField("car_photo_left")));
    }

    @Test
    public void withoutPermissionOrPictureNothingIsUploaded() throws Exception {
        startSignedIn();
        openPhotoRow("Personal data", "Driving licence");
        main.findViewById(R.id.btn_take_photo).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Both permissions are denied, so a toast appears and no camera is started.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("The app has no permission to do that.", ShadowToast.getTextOfLatestToast());
        assertNull(started(MediaStore.ACTION_IMAGE_CAPTURE));

        grantPermissions();
        main.findViewById(R.id.btn_choose_existing).performClick();
        idle();
        // A cancelled pick shows no dialog and changes nothing.
        shadowOf(main).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
        idle();
        assertNull(dialogText());

        main.findViewById(R.id.btn_choose_existing).performClick();
        idle();
        // Bytes that are not an image make the app show an error and stay on the update screen,
        // uploading nothing.
        inGallery("not a picture".getBytes());
        shadowOf(main).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        waitUntil("the error", () -> "The photo could not be used.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.currentFragment() instanceof UpdatePhotoFragment);
        assertFalse(serverProfile().has("driving_license_photo"));

        // Cancel returns to the list, with the licence row still empty.
        main.findViewById(R.id.btn_cancel).performClick();
        waitFor(ProfileInfoListFragment.class);
        assertFalse(rowFilled("Driving licence"));
    }
}
