/*
 * Lets a screen get a photo from the gallery or the camera and turns it into a downscaled, upright
 * JPEG whose path goes to a listener. selectPhoto or takePhoto starts the external activity, and
 * the host must pass its result to onActivityResult. onActivityResult works out a source file path
 * and hands it to ProcessImageTask. The task decodes with a power-of-two sample size, rotates by
 * the EXIF orientation, rescales to Const.MAX_PHOTO_SIZE and writes a temp JPEG. It then calls the
 * listener on the main thread with that path or null. Both takePhoto variants point the camera at
 * the single file from captureFile, so each capture overwrites the last.
 */
package im.urban.driver.utils.delegates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.Const;
import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.utils.ContextHolder;
import im.urban.driver.utils.functional.IConsumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageChooserDelegate {

    public static final String TAG = ImageChooserDelegate.class.getSimpleName();

    /**
     * Request codes that onActivityResult compares against; a result with any other request code
     * is ignored.
     */
    private static final int RESULT_IMAGE_CAPTURE = 38860;
    private static final int RESULT_LOAD_IMAGE    = 46618;

    private Uri             mSelectedImageUri;
    private ContextHolder   mContextHolder;
    /**
     * Holds the last task started, so that cancel() can stop it. Starting a new task replaces this
     * reference without cancelling the previous task.
     */
    private ProcessImageTask mProcessImageTask;

    public ImageChooserDelegate(ContextHolder holder) {
        mContextHolder = holder;
    }

    /**
     * cancel(false) does not interrupt the background decode, but AsyncTask then calls onCancelled
     * instead of onPostExecute, so the listener receives null.
     */
    public void cancel() {
        if (mProcessImageTask != null) {
            mProcessImageTask.cancel(false);
            mProcessImageTask = null;
        }
    }

    /**
     * Gallery results read the picked URI's MediaStore DATA column to get a file path. If the
     * query or the lookup throws, the path stays empty and the task still runs; doInBackground
     * turns an empty path into a null result for the listener. Camera results that throw report
     * null to the listener at once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 IConsumer<String> imagePathListener) {
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String imagePath = "";
                Cursor cursor    = null;
                try {
                    mSelectedImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    cursor = mContextHolder.getContext().getContentResolver()
                            .query(mSelectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                mProcessImageTask = new ProcessImageTask(imagePathListener);
                mProcessImageTask.execute(imagePath);
            }
        } else if (requestCode == RESULT_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                // The camera result is read from the fixed file captureFile names, which
                // takePhoto passed as EXTRA_OUTPUT. The returned Intent is not used.
                String imagePath = captureFile(mContextHolder.getContext()).getPath();
                mProcessImageTask = new ProcessImageTask(imagePathListener);
                mProcessImageTask.execute(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                imagePathListener.onConsume(null);
            }
        }
    }

    /**
     * Opens the gallery picker; the chosen URI comes back through onActivityResult with
     * RESULT_LOAD_IMAGE.
     */
    public void selectPhoto(Activity activity) {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * captureUri throws when external storage is unavailable, and that exception reaches the
     * caller. If no camera app resolves the intent, nothing is started and no result arrives.
     */
    public void takePhoto(Activity activity) throws Exception {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri(activity));
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takePictureIntent, RESULT_IMAGE_CAPTURE);
        }
    }

    /**
     * Checks that a picker exists and shows err_select_photo if none does. Any exception is logged
     * to Crashlytics rather than thrown.
     */
    public void selectPhoto(Fragment fragment) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(DriverApp.getContext().getPackageManager()) != null) {
                fragment.startActivityForResult(intent, RESULT_LOAD_IMAGE);
            } else {
                Toast.makeText(DriverApp.getContext(), R.string.err_select_photo, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Creates and deletes the capture file before launching, so an I/O failure surfaces here as an
     * exception rather than after the camera returns.
     */
    public void takePhoto(Fragment fragment) throws Exception {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        testCreatingCaptureImage(mContextHolder.getContext());
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri(mContextHolder.getContext()));
        if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            fragment.startActivityForResult(takePictureIntent, RESULT_IMAGE_CAPTURE);
        }
    }

    /**
     * The check lies in createNewFile throwing on an I/O error; the returned File has already been
     * deleted.
     */
    private static File testCreatingCaptureImage(Context context) throws Exception {
        File f = captureFile(context);

        f.createNewFile();
        f.delete();

        return f;
    }

    /**
     * Wraps the capture file in a content URI the camera app can write to. The authority must
     * match the FileProvider declared for this package, or getUriForFile throws.
     */
    private static Uri captureUri(Context context) throws Exception {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", captureFile(context));
    }

    /**
     * Throws when getExternalFilesDir returns null or a directory that does not exist. The file
     * name is fixed.
     */
    public static File captureFile(Context context) throws Exception {
        File tempDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (tempDir == null || !tempDir.exists()) {
            throw new Exception("No external storage!");
        }

        return new File(tempDir, "pict.jpg");
    }

    /**
     * Сохраняет сжатый Bitmap во временный файл и возвращает этот файл (или null если ошибка).
     * Обязательно очищайте кэш директорию, т.к. приложение оставляет данные там
     */
    @Nullable
    static File createCompressedImage(Bitmap imageBitmap, int quality) {
        File f = null;
        try {
            // With no directory argument, createTempFile puts the file in the default temp
            // directory named by java.io.tmpdir.
            f = File.createTempFile("photo", ".jpg");
        } catch (IOException e) {
            Log.e(TAG, "Error creating file", e);
            return null;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            Bitmap bmp = imageBitmap;
            // Scales so the longer side equals MAX_PHOTO_SIZE and keeps the aspect ratio,
            // truncating to ints. For example, with a limit of 1000 and a 4000x3000 bitmap, koef
            // is 4 and the result is 1000x750.
            if (bmp.getHeight() > Const.MAX_PHOTO_SIZE || bmp.getWidth() > Const.MAX_PHOTO_SIZE) {
                float koef;
                if (bmp.getHeight() > bmp.getWidth()) {
                    koef = (float) (bmp.getHeight()) / Const.MAX_PHOTO_SIZE;
                } else {
                    koef = (float) (bmp.getWidth()) / Const.MAX_PHOTO_SIZE;
                }
                int w = (int) ((float) (bmp.getWidth()) / koef);
                int h = (int) ((float) (bmp.getHeight()) / koef);
                bmp = Bitmap.createScaledBitmap(bmp, w, h, false);
                // The caller's bitmap is recycled once a scaled copy replaces it, so the caller
                // must not draw it afterwards.
                imageBitmap.recycle();
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            Log.e(TAG, "Error compressing image from camera", e);
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error saving file from camera", e);
                    f = null;
                }
            }
        }
        return f;
    }

    /**
     * Decodes the file in two passes: first bounds only, to pick inSampleSize through calcScale,
     * then the sampled pixels. The sampled bitmap is redrawn through a matrix rotated by the EXIF
     * orientation; any orientation other than 90, 180 or 270 gives angle 0. If reading EXIF or
     * rotating fails, the unrotated sampled bitmap is returned. If decoding throws, the method
     * returns null.
     */
    @Nullable
    static Bitmap rotateBitmapOrientation(String file) {
        Bitmap bitmap = null;

        // Read bitmap size
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        try {
            Bitmap originalBitmap = BitmapFactory.decodeFile(file, bounds);

            int scale = calcScale(bounds);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = calcScale(bounds);

            bitmap = BitmapFactory.decodeFile(file, opts);

            try {
                ExifInterface exif = new ExifInterface(file);
                String orient = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                int orientation = orient != null ? Integer.parseInt(orient) : ExifInterface.ORIENTATION_NORMAL;

                int rotationAngle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationAngle = 90;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationAngle = 180;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationAngle = 270;
                }

                Matrix matrix = new Matrix();
                matrix.setRotate(
                        rotationAngle,
                        (float) bitmap.getWidth() / 2,
                        (float) bitmap.getHeight() / 2);
                // The crop size is the original bounds divided by scale, which is the sampled size
                // when the power-of-two scale is applied exactly. createBitmap may return its
                // source itself, so the source is recycled only when a new bitmap was made.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bounds.outWidth / scale, bounds.outHeight / scale, matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Doubles the scale while one more halving would still leave a side at or above
     * MAX_PHOTO_SIZE, so both sampled sides stay at least that large. Example with a limit of 1000
     * and width 4000: 2000 ≥ 1000 gives 2, 1000 ≥ 1000 gives 4, 500 stops, so scale is 4 and the
     * decoded width is 1000.
     */
    static int calcScale(BitmapFactory.Options options) {
        int scale = 1;
        while (options.outWidth / scale / 2 >= Const.MAX_PHOTO_SIZE || options.outHeight / scale / 2 >= Const.MAX_PHOTO_SIZE) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * Runs the decode, rotate and compress pipeline off the main thread and answers the listener
     * once, on the main thread, from either onPostExecute or onCancelled.
     */
    static class ProcessImageTask extends AsyncTask<String, Void, String> {

        private IConsumer<String> mImageListener;

        ProcessImageTask(IConsumer<String> imageListener) {
            mImageListener = imageListener;
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty path, a failed decode or a failed compress all end as a null result.
            String  imagePath    = params[0];
            String  outImagePath = null;
            Bitmap  bitmap;
            File    outImage;
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    bitmap = rotateBitmapOrientation(imagePath);
                    if (bitmap != null) {
                        outImage = createCompressedImage(bitmap, 80);
                        bitmap.recycle();

                        if (outImage != null) {
                            outImagePath = outImage.getPath();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return outImagePath;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task still answers the listener, with null, so a caller waiting on a
            // result gets one.
            mImageListener.onConsume(null);
            System.gc();
        }

        @Override
        protected void onPostExecute(String outImage) {
            super.onPostExecute(outImage);
            mImageListener.onConsume(outImage);
            System.gc();
        }
    }
}
