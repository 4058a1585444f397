package im.urban.driver.network.simple.profile_upload_image;

import im.urban.driver.network.base.BaseResponseModel;

/**
 * Profile Upload Image Simple Service
 */
public class ProfileUploadImageResponseModel extends BaseResponseModel {
}
