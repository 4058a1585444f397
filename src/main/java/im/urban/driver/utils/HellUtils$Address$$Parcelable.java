package im.urban.driver.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for HellUtils.Address. write and read must handle fields in exactly the same
 * order and with the same types.
 */
public class HellUtils$Address$$Parcelable implements Parcelable, ParcelWrapper<HellUtils.Address>
{

  private HellUtils.Address address;
  public static final Creator$$3 CREATOR = new Creator$$3();

  public HellUtils$Address$$Parcelable(HellUtils.Address address)
{
    this.address = address;
}

  public int describeContents()
{
    return 0;
}

  public void writeToParcel(Parcel parcel, int flags)
{
    write(address, parcel, flags, new IdentityCollection());
}

  public static void write(HellUtils.Address address, Parcel parcel, int flags, IdentityCollection identityMap)
{
      // A null address, or one already written to this parcel, is stored as its identity key
      // only; the collection keeps null under key 0.
      int identity = identityMap.getKey(address);
      if (identity != -1)
  {
          parcel.writeInt(identity);
  }
else
  {
          parcel.writeInt(identityMap.put(address));
          parcel.writeString(address.mAddress);
          // Each nullable coordinate is prefixed with -1 for null, or with 1 followed by the
          // double.
          if (address.mLat == null)
      {
              parcel.writeInt(-1);
      }
    else
      {
              parcel.writeInt(1);
              parcel.writeDouble(address.mLat.doubleValue());
      }
          if (address.mLon == null)
      {
              parcel.writeInt(-1);
      }
    else
      {
              parcel.writeInt(1);
              parcel.writeDouble(address.mLon.doubleValue());
      }
  }
}

  public HellUtils.Address getParcel()
{
    return address;
}

  public static HellUtils.Address read(Parcel parcel, IdentityCollection identityMap)
{
      int identity = parcel.readInt();
      if (identityMap.containsKey(identity))
  {
          // A reserved but unfilled identity means a reference back to an object still being
          // built.
          if (identityMap.isReserved(identity))
      {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    else
      {
              return (HellUtils.Address) identityMap.get(identity);
      }
  }
else
  {
          // The slot is filled before any fields are read, so nested references to this Address
          // resolve to it.
          int reservation = identityMap.reserve();
          HellUtils.Address address = new HellUtils.Address();
          identityMap.put(reservation, address);
          address.mAddress = parcel.readString();
          // The presence flag is read first; the double follows only when the flag is
          // non-negative.
          address.mLat = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
          address.mLon = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
          return address;
  }
}

  public static final class Creator$$3 implements Parcelable.Creator<HellUtils$Address$$Parcelable>
{
  public HellUtils$Address$$Parcelable createFromParcel(Parcel parcel)
  {
      // Each top-level parcel starts with a fresh identity map.
      return new HellUtils$Address$$Parcelable(HellUtils$Address$$Parcelable.read(parcel, new IdentityCollection()));
  }

  public HellUtils$Address$$Parcelable[] newArray(int size)
  {
      return new HellUtils$Address$$Parcelable[size];
  }
}
}
