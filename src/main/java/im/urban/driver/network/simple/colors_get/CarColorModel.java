package im.urban.driver.network.simple.colors_get;

import im.urban.driver.network.simple.car_info.CarInfoResponseModel;

/**
 * One car color of the list ColorsService fetches: an id and a name, as a car brand or model.
 */
public class CarColorModel extends CarInfoResponseModel {
    public CarColorModel(int id, String name) {
        super(id, name);
    }
}
