package im.urban.driver.network.simple.my_location;

import im.urban.driver.network.base.BaseResponseModel;

/**
 * Adds no fields; the location reply is read only through BaseResponseModel.
 */
public class MyLocationResponseModel extends BaseResponseModel {
}
