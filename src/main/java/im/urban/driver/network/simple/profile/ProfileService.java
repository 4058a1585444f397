/*
 * Prepares a Retrofit GET to d/profile whose JSON body becomes a ProfileResponseModel for the
 * BaseService listener. getProfileData stores the Call in the inherited mCall and returns this, so
 * construction and request set-up chain in one expression. The two getDebug overrides replace
 * BaseService hooks: one supplies a fixed 401 error model, the other a fully populated sample
 * profile.
 */
package im.urban.driver.network.simple.profile;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class ProfileService extends BaseService<ProfileResponseModel> {

    /**
     * Created at field initialisation, so each ProfileService owns its own client proxy.
     */
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public ProfileService(Context context, IResponseListener<ProfileResponseModel> listener) {
        super(context, listener);
    }

    /**
     * Overwrites any Call prepared earlier on this instance, because only the latest one is kept
     * in mCall.
     */
    public ProfileService getProfileData() {
        mCall = mClient.getProfileData();
        return this;
    }


    @SuppressWarnings("unused")
    @Override
    protected BaseResponseModel getDebugOfflineError() {
        // Carries only the code 401, and the two other setError arguments are passed as null.
        return new BaseResponseModel().setError(401, null, null);
    }

    @SuppressWarnings("unused")
    @Nullable
    @Override
    protected ProfileResponseModel getDebugOfflineResponse() {
        // Every string field that ProfileUtils checks is filled here, so allDataIsPresent returns
        // true for this sample.
        ProfileResponseModel model = new ProfileResponseModel();

        model.setName("Testname");
        model.setCarNumber("BP 0450 BP");
        model.setModel("Moskvich");
        model.setEmail("driver@mail.example");
        model.setPhone("+380000000001");
        model.setDriverIdentifier("driver");
        model.setFullName("Testname Testsurname");
        model.setPersonalPhoto("http://www.spyderonlines.com/images/wallpapers/shrek-images/shrek-images-11.png");
        // These three fields are assigned directly rather than through setters, so they must be
        // accessible from this package.
        model.personalMediumPhoto = "http://multoigri.ru/images/desc/igri-shrek-01.jpg";
        model.personalSmallPhoto = "https://lh3.googleusercontent.com/rEUe8A2Dzw7Kbkhkv3Zzp7VOl8mi0NteVfbvWtppi04eiL3jKVrgUa2pUblfRGdYPkrW=w300";
        model.setAllowedCash(true);
        model.setCarColorId("1");
        model.setCarColor("Red");
        model.setBalance(1234);
        model.setFopNumber("FOP-829173");
        model.setLicensePhoto("http://rusgenealogy.clan.su/_bl/0/07926151.jpg");
        model.setLicenseNumber("License 123432");
        model.setReleaseYear("1964");
        model.setCarPhotoLeft("http://st.motortrend.com/uploads/sites/5/2006/12/112_0702_04z-jaguar_cxf_concept_car-left_side_view.jpg");
        model.setCarPhotoRight("http://www.classycars.org/Lexus/lexus_gs300_awd_2006.jpg");
        model.setCarPhotoForward("http://www.goo-net.com/carphoto/10101056_200301.jpg");
        model.setCarPhotoFrontSeat("http://www.goo-net.com/carphoto/10101056_200301.jpg");
        model.setCarPhotoBackSeat("http://www.goo-net.com/carphoto/10101056_200301.jpg");
        model.setDrivingLicensePhoto("http://www.licensetraining.com/images/FCClicense.jpg");
        model.setBrand("Brand");
        model.setPassportPhoto1("http://files.cluster2.hgsitebuilder.com/hostgator75568/image/passport.jpg");
        model.setPassportPhoto2("http://files.cluster2.hgsitebuilder.com/hostgator75568/image/passport.jpg");
        model.setTechPassportPhoto1("http://image.rakuten.co.jp/kaitorikomachi/cabinet/s23/0153064-1.jpg");
        model.setTechPassportPhoto2("http://image.rakuten.co.jp/kaitorikomachi/cabinet/s23/0153064-1.jpg");
        model.setInsurancePhoto("http://www.spyderonlines.com/images/wallpapers/shrek-images/shrek-images-11.png");
        model.setCarTypeId(1);

        model.appVersion = "1.0";
        model.setApproved(true);
        model.mRate = 5.0F;
        return model;
    }

    /**
     * Retrofit turns this interface into the client, and both headers declare JSON for the request
     * and the response.
     */
    public interface IClient {

        @GET("d/profile")
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        Call<ProfileResponseModel> getProfileData();

        boolean needToken = true;
    }
}
