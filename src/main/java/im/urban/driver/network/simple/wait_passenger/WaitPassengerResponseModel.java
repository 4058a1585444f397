/*
 * Reply to the waiting-a-passenger call, with no fields beyond BaseResponseModel.
 */
package im.urban.driver.network.simple.wait_passenger;

import im.urban.driver.network.base.BaseResponseModel;

public class WaitPassengerResponseModel extends BaseResponseModel {
}
