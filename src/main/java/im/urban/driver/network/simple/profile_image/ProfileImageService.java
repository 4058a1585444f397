/*
 * Uploads one local image file as a multipart POST to d/profile/image and expects a
 * ProfileImageResponseModel holding the stored url. uploadImage builds the part, stores the Call
 * in the inherited mCall and returns this for chaining.
 */
package im.urban.driver.network.simple.profile_image;

import android.content.Context;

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

public class ProfileImageService extends BaseService<ProfileImageResponseModel> {

    IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public ProfileImageService(Context context, IResponseListener<ProfileImageResponseModel> listener) {
        super(context, listener);
    }

    /**
     * If building the part throws, the exception is printed and logged to Crashlytics and body
     * stays null, and the Call is still created with that null part.
     */
    public ProfileImageService uploadImage(String filePath) {
        MultipartBody.Part body = null;
        try {
            File file = new File(filePath);
            // The part goes under the form name "file" with the file's own name, so a path ending
            // in a.jpg sends a.jpg.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        mCall = mClient.uploadImage(body);
        return this;
    }

    public interface IClient {
        boolean needToken = true;

        @Multipart
        @POST("d/profile/image")
        Call<ProfileImageResponseModel> uploadImage(@Part MultipartBody.Part file);
    }
}
