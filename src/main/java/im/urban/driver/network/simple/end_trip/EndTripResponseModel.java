/*
 * Response for ending a trip; it adds nothing to BaseResponseModel.
 */
package im.urban.driver.network.simple.end_trip;

import im.urban.driver.network.base.BaseResponseModel;

public class EndTripResponseModel extends BaseResponseModel {
}
