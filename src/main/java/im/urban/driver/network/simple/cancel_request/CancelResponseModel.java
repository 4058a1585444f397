/*
 * Adds nothing to BaseResponseModel and serves as the cancel endpoint's typed response.
 */
package im.urban.driver.network.simple.cancel_request;

import im.urban.driver.network.base.BaseResponseModel;

public class CancelResponseModel extends BaseResponseModel {


}
