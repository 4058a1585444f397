/*
 * Reply to the stop call; it adds nothing to BaseResponseModel.
 */
package im.urban.driver.network.simple.stop;

import im.urban.driver.network.base.BaseResponseModel;

public class StopResponseModel extends BaseResponseModel {
}
