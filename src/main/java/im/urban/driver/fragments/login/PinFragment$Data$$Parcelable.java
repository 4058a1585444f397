/*
 * Wraps PinFragment.Data so it can be stored in a Bundle, writing mode, state, firstCode and
 * secondCode in a fixed order and reading them back in that same order. An IdentityCollection
 * tracks instances already handled within one write or read, so a Data seen twice is stored once
 * and later referenced only by its integer key. Changing the field order in write without changing
 * read would misassign the values.
 */
package im.urban.driver.fragments.login;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PinFragment$Data$$Parcelable implements Parcelable, ParcelWrapper<PinFragment.Data> {

  private PinFragment.Data data$$0;

  public PinFragment$Data$$Parcelable(PinFragment.Data data$$0) {
    this.data$$0 = data$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(data$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(PinFragment.Data data$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written in this pass.
    int identity$$0 = identityMap$$0.getKey(data$$1);
    if (identity$$0 != -1) {
      // A repeat occurrence writes only its key; read resolves that key back to the object built
      // earlier.
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns and returns a new key, which is written ahead of the fields so read can
      // register the object under it.
      parcel$$1.writeInt(identityMap$$0.put(data$$1));
      parcel$$1.writeInt(data$$1.mode);
      parcel$$1.writeInt(data$$1.state);
      parcel$$1.writeString(data$$1.firstCode);
      parcel$$1.writeString(data$$1.secondCode);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public PinFragment.Data getParcel() {
    return data$$0;
  }

  public static final Creator$$4 CREATOR = new Creator$$4();

  public static final class Creator$$4 implements Parcelable.Creator<PinFragment$Data$$Parcelable> {
    @Override
    public PinFragment$Data$$Parcelable createFromParcel(Parcel parcel$$2) {
    return new PinFragment$Data$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public PinFragment$Data$$Parcelable[] newArray(int size) {
      return new PinFragment$Data$$Parcelable[size];
    }
  }

  public static PinFragment.Data read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key belongs to an instance still being built, so meeting a reference to it
      // means the data refers to itself during construction.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (PinFragment.Data) identityMap$$1.get(identity$$1);
    } else {
      // The key is reserved before any field is read so that a nested reference to this instance
      // can be detected.
      int key$$0 = identityMap$$1.reserve();
      PinFragment.Data data$$2 = new PinFragment.Data();
      // The object is registered before its fields are filled so later references within the same
      // read return this same instance.
      identityMap$$1.put(key$$0, data$$2);
      data$$2.mode = parcel$$3.readInt();
      data$$2.state = parcel$$3.readInt();
      data$$2.firstCode = parcel$$3.readString();
      data$$2.secondCode = parcel$$3.readString();
      return data$$2;
    }
  }
}
