package im.urban.driver.network.simple.push_token;

import im.urban.driver.network.base.BaseResponseModel;

/**
 * Push Token Simple Service
 */
public class PushTokenResponseModel extends BaseResponseModel {
}
