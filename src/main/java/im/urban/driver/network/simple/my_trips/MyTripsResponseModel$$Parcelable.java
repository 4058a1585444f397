/*
 * Turns a MyTripsResponseModel into an Android Parcel and builds it back, so the model can go
 * wherever Android expects a Parcelable. The wrapper holds one model. writeToParcel and the
 * CREATOR's createFromParcel each start a fresh IdentityCollection and hand off to the static
 * write and read. Those two must visit the fields in exactly the same order, because a Parcel
 * carries no field names. Each instance is preceded by an identity key, and each nullable number
 * by a presence marker, so the reader knows what follows.
 */
package im.urban.driver.network.simple.my_trips;

import android.os.Parcel;
import android.os.Parcelable;

import im.urban.driver.network.base.BaseResponseModel$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MyTripsResponseModel$$Parcelable implements Parcelable, ParcelWrapper<im.urban.driver.network.simple.my_trips.MyTripsResponseModel> {

    /**
     * Android looks up this public static field by name to rebuild the wrapper, so unparcelling
     * fails without it.
     */
    public static final MyTripsResponseModel$$Parcelable.Creator$$1 CREATOR = new MyTripsResponseModel$$Parcelable.Creator$$1();
    /**
     * The model being wrapped, exactly as the constructor received it; writeToParcel serialises it
     * and getParcel returns it.
     */
    private MyTripsResponseModel myTripsResponseModel$$0;

    public MyTripsResponseModel$$Parcelable(MyTripsResponseModel myTripsResponseModel$$2) {
        myTripsResponseModel$$0 = myTripsResponseModel$$2;
    }

    /**
     * Zero means the flattened form holds no file descriptors; only strings and numbers are
     * written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection for each top-level write restarts the keys for every parcel,
        // which matches the fresh collection createFromParcel uses on the reading side.
        MyTripsResponseModel$$Parcelable.write(myTripsResponseModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes an identity key first, and writes the fields only the first time this instance is
     * seen in identityMap$$0.
     */
    public static void write(MyTripsResponseModel myTripsResponseModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(myTripsResponseModel$$1);
        // The instance was already written in this parcel, so only its existing key goes out, and
        // the reader returns the object it already built instead of making a second copy.
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key. The key is written before the
            // fields so the reader can register the object before filling it.
            parcel$$1.writeInt(identityMap$$0.put(myTripsResponseModel$$1));
            parcel$$1.writeString(myTripsResponseModel$$1.passengerName);
            parcel$$1.writeString(myTripsResponseModel$$1.finishTime);
            parcel$$1.writeString(myTripsResponseModel$$1.passengerAvatar);
            parcel$$1.writeString(myTripsResponseModel$$1.created);
            // Boxed numbers use a marker int: -1 for null with nothing after it, or 1 followed by
            // the value. For example, a null totalTime writes just -1, while 720.0 writes 1 and
            // then the double; read treats any negative marker as null.
            if (myTripsResponseModel$$1.totalTime == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(myTripsResponseModel$$1.totalTime);
            }
            if (myTripsResponseModel$$1.rateDriver == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeFloat(myTripsResponseModel$$1.rateDriver);
            }
            if (myTripsResponseModel$$1.distanceCost == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(myTripsResponseModel$$1.distanceCost);
            }
            // Strings go straight through writeString, which encodes null itself, so they need no
            // marker.
            parcel$$1.writeString(myTripsResponseModel$$1.carType);
            parcel$$1.writeString(myTripsResponseModel$$1.passengerPhone);
            if (myTripsResponseModel$$1.driverId == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                // driverId, passengerId and id are Integers, unboxed here only after the null
                // check and written with writeInt after their marker.
                parcel$$1.writeInt(myTripsResponseModel$$1.driverId);
            }
            if (myTripsResponseModel$$1.passengerId == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(myTripsResponseModel$$1.passengerId);
            }
            parcel$$1.writeString(myTripsResponseModel$$1.driverAvatar);
            parcel$$1.writeString(myTripsResponseModel$$1.driverName);
            parcel$$1.writeString(myTripsResponseModel$$1.startTime);
            if (myTripsResponseModel$$1.pickupCost == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(myTripsResponseModel$$1.pickupCost);
            }
            parcel$$1.writeString(myTripsResponseModel$$1.from);
            parcel$$1.writeString(myTripsResponseModel$$1.tripImage);
            if (myTripsResponseModel$$1.id == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(myTripsResponseModel$$1.id);
            }
            parcel$$1.writeString(myTripsResponseModel$$1.to);
            if (myTripsResponseModel$$1.timeCost == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(myTripsResponseModel$$1.timeCost);
            }
            if (myTripsResponseModel$$1.totalDistance == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(myTripsResponseModel$$1.totalDistance);
            }
            parcel$$1.writeString(myTripsResponseModel$$1.tripImageSquare);
            if (myTripsResponseModel$$1.ratePassenger == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeFloat(myTripsResponseModel$$1.ratePassenger);
            }
            if (myTripsResponseModel$$1.totalCost == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeDouble(myTripsResponseModel$$1.totalCost);
            }
            // The inherited response code and description go last and are reached through the
            // package helper rather than by direct field access; read restores them in the same
            // final position.
            parcel$$1.writeInt(
                    BaseResponseModel$$PackageHelper.accessBaseResponseModel$FG$mCode(
                            myTripsResponseModel$$1));
            parcel$$1.writeString(
                    BaseResponseModel$$PackageHelper.accessBaseResponseModel$FG$mDescription(
                            myTripsResponseModel$$1));
        }
    }

    /**
     * Lets callers unwrap the model, such as the one rebuilt by createFromParcel.
     */
    public MyTripsResponseModel getParcel() {
        return myTripsResponseModel$$0;
    }

    /**
     * Reads the identity key, then either returns an instance already built from this parcel or
     * creates and fills a new one, reading values in the exact order write produced them.
     */
    public static MyTripsResponseModel read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int id$$1 = parcel$$2.readInt();
        if (identityMap$$1.containsKey(id$$1)) {
            // A key that is still only reserved points back at an object whose reading has not
            // finished, which cannot be resolved here, so reading stops with an exception.
            if (identityMap$$1.isReserved(id$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MyTripsResponseModel) identityMap$$1.get(id$$1);
        } else {
            // The empty model is stored under a reserved slot before any field is read, so later
            // references to it within the same parcel resolve to this object. The no-arg
            // constructor also sets up the model's date parser.
            int reservation$$0 = identityMap$$1.reserve();
            MyTripsResponseModel myTripsResponseModel$$3 = new MyTripsResponseModel();
            identityMap$$1.put(reservation$$0, myTripsResponseModel$$3);
            myTripsResponseModel$$3.passengerName = parcel$$2.readString();
            myTripsResponseModel$$3.finishTime = parcel$$2.readString();
            myTripsResponseModel$$3.passengerAvatar = parcel$$2.readString();
            myTripsResponseModel$$3.created = parcel$$2.readString();
            // The marker comes first: a negative value means null and no number follows, otherwise
            // the next double is read. Dropping this read would shift every later field by one
            // value.
            int int$$5 = parcel$$2.readInt();
            Double double$$1 = int$$5 < 0 ? null : Double.valueOf(parcel$$2.readDouble());
            myTripsResponseModel$$3.totalTime = double$$1;
            int int$$6 = parcel$$2.readInt();
            Float float$$0 = int$$6 < 0 ? null : Float.valueOf(parcel$$2.readFloat());
            myTripsResponseModel$$3.rateDriver = float$$0;
            int int$$7 = parcel$$2.readInt();
            Double double$$2 = int$$7 < 0 ? null : Double.valueOf(parcel$$2.readDouble());
            myTripsResponseModel$$3.distanceCost = double$$2;
            myTripsResponseModel$$3.carType = parcel$$2.readString();
            myTripsResponseModel$$3.passengerPhone = parcel$$2.readString();
            int int$$8 = parcel$$2.readInt();
            Integer integer$$0 = int$$8 < 0 ? null : Integer.valueOf(parcel$$2.readInt());
            myTripsResponseModel$$3.driverId = integer$$0;
            int int$$9 = parcel$$2.readInt();
            Integer integer$$1 = int$$9 < 0 ? null : Integer.valueOf(parcel$$2.readInt());
            myTripsResponseModel$$3.passengerId = integer$$1;
            myTripsResponseModel$$3.driverAvatar = parcel$$2.readString();
            myTripsResponseModel$$3.driverName = parcel$$2.readString();
            myTripsResponseModel$$3.startTime = parcel$$2.readString();
            int int$$10 = parcel$$2.readInt();
            Double double$$3 = int$$10 < 0 ? null : Double.valueOf(parcel$$2.readDouble());
            myTripsResponseModel$$3.pickupCost = double$$3;
            myTripsResponseModel$$3.from = parcel$$2.readString();
            myTripsResponseModel$$3.tripImage = parcel$$2.readString();
            int int$$11 = parcel$$2.readInt();
            Integer integer$$2 = int$$11 < 0 ? null : Integer.valueOf(parcel$$2.readInt());
            myTripsResponseModel$$3.id = integer$$2;
            myTripsResponseModel$$3.to = parcel$$2.readString();
            int int$$12 = parcel$$2.readInt();
            Double double$$4 = int$$12 < 0 ? null : Double.valueOf(parcel$$2.readDouble());
            myTripsResponseModel$$3.timeCost = double$$4;
            int int$$13 = parcel$$2.readInt();
            Double double$$5 = int$$13 < 0 ? null : Double.valueOf(parcel$$2.readDouble());
            myTripsResponseModel$$3.totalDistance = double$$5;
            myTripsResponseModel$$3.tripImageSquare = parcel$$2.readString();
            int int$$14 = parcel$$2.readInt();
            Float float$$1 = int$$14 < 0 ? null : Float.valueOf(parcel$$2.readFloat());
            myTripsResponseModel$$3.ratePassenger = float$$1;
            int int$$15 = parcel$$2.readInt();
            Double double$$6 = int$$15 < 0 ? null : Double.valueOf(parcel$$2.readDouble());
            myTripsResponseModel$$3.totalCost = double$$6;
            // Restores the inherited code and description through the helper, matching the last
            // two writes.
            BaseResponseModel$$PackageHelper.accessBaseResponseModel$FS$mCode(
                    myTripsResponseModel$$3, parcel$$2.readInt());
            BaseResponseModel$$PackageHelper.accessBaseResponseModel$FS$mDescription(
                    myTripsResponseModel$$3, parcel$$2.readString());
            return myTripsResponseModel$$3;
        }
    }

    public static final class Creator$$1 implements Parcelable.Creator<MyTripsResponseModel$$Parcelable> {
        /**
         * Each top-level read uses its own IdentityCollection, pairing with the fresh one created
         * in writeToParcel.
         */
        public MyTripsResponseModel$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new MyTripsResponseModel$$Parcelable(
                    read(parcel$$3, new IdentityCollection()));
        }

        /**
         * Android uses this to size arrays of wrappers; the elements start out null.
         */
        public MyTripsResponseModel$$Parcelable[] newArray(int size) {
            return new MyTripsResponseModel$$Parcelable[size];
        }
    }
}
