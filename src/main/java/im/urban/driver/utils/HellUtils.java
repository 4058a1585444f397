package im.urban.driver.utils;

import android.text.TextUtils;

import org.parceler.Parcel;

import retrofit2.Response;

/**
 * Helpers for loosely typed server data: numbers that arrive as any JSON type, addresses that
 * carry their coordinates inside the text, and HTTP codes.
 */
public class HellUtils {

    /**
     * A code above 0 replaces the HTTP code of a failed response. No response is known to need
     * it, so this gives 0 and the HTTP code stays.
     */
    public static int fixKyivstar(Response<?> response) {
        return 0;
    }

    /**
     * Gson gives numbers in Object fields as Double, and some servers send them as strings, e.g.
     * 12.0 and "12" both give 12. Null, and anything that is not a number, give null.
     */
    public static Integer getHellInteger(Object value) {
        Integer result = null;
        if (value instanceof Number) {
            result = ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                result = (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Gives the number as a Double whatever type it came in, e.g. 50.45 or "50.45"; null when it
     * is not a number.
     */
    private static Double getHellDouble(Object value) {
        Double result = null;
        if (value instanceof Number) {
            result = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                result = Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * An address text with its coordinates. Carried in TrackInfo both as Gson JSON and as a
     * Parcel.
     */
    @Parcel
    public static class Address {

        String mAddress;
        Double mLat;
        Double mLon;

        /**
         * For Parceler and Gson, which fill the fields afterwards.
         */
        Address() {
        }

        /**
         * When a coordinate is null, they are both taken from the text if it has the form
         * "text|lat|lon", e.g. "Main St|50.45|30.52" gives "Main St", 50.45, 30.52. Otherwise the
         * text is kept as it is.
         */
        public Address(String address, Double lat, Double lon) {
            mAddress = address;
            mLat = lat;
            mLon = lon;

            if ((lat == null || lon == null) && address != null) {
                String[] parts = address.split("\\|", -1);
                if (parts.length == 3) {
                    Double parsedLat = getHellDouble(parts[1]);
                    Double parsedLon = getHellDouble(parts[2]);
                    if (parsedLat != null && parsedLon != null) {
                        mAddress = parts[0];
                        mLat = parsedLat;
                        mLon = parsedLon;
                    }
                }
            }
        }

        /**
         * Coordinates may be numbers or numeric strings, as Gson gives them for Object fields.
         */
        public Address(String address, Object lat, Object lon) {
            this(address, getHellDouble(lat), getHellDouble(lon));
        }

        public String getAddress() {
            return mAddress;
        }

        /**
         * Null when unknown.
         */
        public Double getLat() {
            return mLat;
        }

        /**
         * Null when unknown.
         */
        public Double getLon() {
            return mLon;
        }

        /**
         * Valid coordinates and a non-empty text.
         */
        public boolean isAllValid() {
            return isLocationValid() && !TextUtils.isEmpty(mAddress);
        }

        public boolean isLocationValid() {
            return mLat != null && mLon != null && isValidLatLong(mLat, mLon);
        }

        /**
         * Within the ranges of latitude and longitude, and not (0, 0), which stands for no
         * location.
         */
        public static boolean isValidLatLong(double lat, double lon) {
            return lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180 && !(lat == 0 && lon == 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Address address = (Address) o;
            return TextUtils.equals(mAddress, address.mAddress)
                    && (mLat != null ? mLat.equals(address.mLat) : address.mLat == null)
                    && (mLon != null ? mLon.equals(address.mLon) : address.mLon == null);
        }

        @Override
        public int hashCode() {
            int result = mAddress != null ? mAddress.hashCode() : 0;
            result = 31 * result + (mLat != null ? mLat.hashCode() : 0);
            result = 31 * result + (mLon != null ? mLon.hashCode() : 0);
            return result;
        }
    }
}
