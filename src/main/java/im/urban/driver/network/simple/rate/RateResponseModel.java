package im.urban.driver.network.simple.rate;

import im.urban.driver.network.base.BaseResponseModel;

/**
 * Rate Simple Service
 */
public class RateResponseModel extends BaseResponseModel {
}
