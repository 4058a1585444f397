/*
 * Start reply with no fields of its own beyond BaseResponseModel.
 */
package im.urban.driver.network.simple.start;

import im.urban.driver.network.base.BaseResponseModel;

public class StartResponseModel extends BaseResponseModel {
}
