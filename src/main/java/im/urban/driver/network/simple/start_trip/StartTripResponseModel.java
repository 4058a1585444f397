/*
 * Start-trip reply with no fields beyond BaseResponseModel.
 */
package im.urban.driver.network.simple.start_trip;

import im.urban.driver.network.base.BaseResponseModel;

public class StartTripResponseModel extends BaseResponseModel {

}
