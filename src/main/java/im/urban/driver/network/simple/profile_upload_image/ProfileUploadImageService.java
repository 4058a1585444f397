/*
 * Uploads a profile image as a multipart POST to d/profile/upload-image, carrying the file and a
 * text part named "type". The Retrofit client is created once per service instance from IClient.
 * uploadImage only prepares the call: it stores it in the inherited mCall and returns the service
 * so calls can be chained.
 */
package im.urban.driver.network.simple.profile_upload_image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Profile Upload Image Simple Service
 */
public class ProfileUploadImageService extends BaseService<ProfileUploadImageResponseModel> {
    /**
     * Created per instance, with the interface's needToken constant passed to ServiceGenerator
     * alongside it.
     */
    IClient mClient = ServiceGenerator.createService(IClient.class, IClient.needToken);

    public interface IClient {
        boolean needToken = true;

        @Multipart
        @POST("d/profile/upload-image")
        Call<ProfileUploadImageResponseModel> uploadImage(@Part MultipartBody.Part file, @Part("type") RequestBody type);
    }

    public ProfileUploadImageService(Context context, IResponseListener<ProfileUploadImageResponseModel> responseListener) {
        super(context, responseListener);
    }

    /**
     * imageType goes out as the "type" part, while imagePath names a local file that is sent as
     * the "file" part under its own file name.
     */
    public ProfileUploadImageService uploadImage(@NonNull String  imageType, String imagePath) {
        MultipartBody.Part body = null;
        try {
            File file = new File(imagePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        } catch (Exception e) {
            // Any failure while building the part is printed and logged to Crashlytics, including
            // the exception new File throws for a null imagePath; body then stays null and the
            // call below is still prepared with it.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), imageType);
        // Creating a Retrofit Call sends nothing; the call is only kept in mCall.
        mCall = mClient.uploadImage(body, type);
        return this;
    }
}
