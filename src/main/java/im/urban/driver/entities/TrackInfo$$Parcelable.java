/*
 * Wraps a TrackInfo for an Android Parcel using Parceler's IdentityCollection, so an instance seen
 * twice in one parcel is stored once and read back as the same object. write and read handle the
 * fields in the same order. Address fields are delegated to HellUtils$Address$$Parcelable with the
 * same identity map. CREATOR rebuilds the wrapper from a parcel.
 */
package im.urban.driver.entities;

import android.os.Parcel;
import android.os.Parcelable;

import im.urban.driver.utils.HellUtils$Address$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TrackInfo$$Parcelable implements Parcelable, ParcelWrapper<TrackInfo>
{

  private TrackInfo trackInfo;
  public static final Creator$$5 CREATOR = new Creator$$5();

  public TrackInfo$$Parcelable(TrackInfo trackInfo)
{
    this.trackInfo = trackInfo;
}

  public int describeContents()
{
    return 0;
}

  public void writeToParcel(Parcel parcel, int flags)
{
    write(trackInfo, parcel, flags, new IdentityCollection());
}

  public static void write(TrackInfo trackInfo, Parcel parcel, int flags, IdentityCollection identityMap)
{
      // getKey returns -1 when this instance has not been written to this parcel yet.
      int identity = identityMap.getKey(trackInfo);
      if (identity != -1)
  {
          // A repeated instance is written as its key alone; the reader returns the object it
          // already built.
          parcel.writeInt(identity);
  }
else
  {
          // put assigns a new key, which is written ahead of the fields so the reader can register
          // the object before filling it.
          parcel.writeInt(identityMap.put(trackInfo));
          parcel.writeString(trackInfo.passengerName);
          // A -1 or 1 marker comes before the float so null survives the round trip: 1.5 is
          // written as 1 then 1.5f, and null as -1 alone.
          if (trackInfo.mKoeff == null)
      {
              parcel.writeInt(-1);
      }
    else
      {
              parcel.writeInt(1);
              parcel.writeFloat(trackInfo.mKoeff.floatValue());
      }
          parcel.writeDouble(trackInfo.rating);
          parcel.writeInt(trackInfo.version);
          parcel.writeLong(trackInfo.transactionId);
          parcel.writeString(trackInfo.mPaymentType);
          parcel.writeDouble(trackInfo.pickupTime);
          parcel.writeString(trackInfo.passengerPhone);
          parcel.writeLong(trackInfo.startTripTime);
          parcel.writeLong(trackInfo.requestId);
          // destAddress is read here directly; on reading it is restored through
          // getDestinationAddress.
          HellUtils$Address$$Parcelable.write(trackInfo.destAddress, parcel, flags, identityMap);
          parcel.writeString(trackInfo.driverName);
          HellUtils$Address$$Parcelable.write(trackInfo.fromAddress, parcel, flags, identityMap);
          // The boolean is stored as 1 or 0.
          parcel.writeInt((trackInfo.hasBeenShownCashDlg)?1:0);
          parcel.writeString(trackInfo.passengerAvatarUrl);
  }
}

  public TrackInfo getParcel()
{
    return trackInfo;
}

  public static TrackInfo read(Parcel parcel, IdentityCollection identityMap)
{
      int identity = parcel.readInt();
      // A known key means the object was already read or is still being read.
      if (identityMap.containsKey(identity))
  {
          // Reserved but not yet filled means the object refers to itself while it is being built,
          // which cannot be resolved.
          if (identityMap.isReserved(identity))
      {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    else
      {
              return (TrackInfo) identityMap.get(identity);
      }
  }
else
  {
          // The key is reserved and then filled at once, so nested reads that point back to this
          // key get this same instance.
          int reservation = identityMap.reserve();
          TrackInfo trackInfo = new TrackInfo();
          identityMap.put(reservation, trackInfo);
          trackInfo.passengerName = parcel.readString();
          // The float is read only when the marker is not negative, which consumes exactly what
          // write produced.
          trackInfo.mKoeff = parcel.readInt() < 0 ? null : Float.valueOf(parcel.readFloat());
          trackInfo.rating = parcel.readDouble();
          trackInfo.version = parcel.readInt();
          trackInfo.transactionId = parcel.readLong();
          trackInfo.mPaymentType = parcel.readString();
          trackInfo.pickupTime = parcel.readDouble();
          trackInfo.passengerPhone = parcel.readString();
          trackInfo.startTripTime = parcel.readLong();
          trackInfo.requestId = parcel.readLong();
          // Set through the observable field so that the listener added in the TrackInfo
          // constructor also updates destAddress.
          trackInfo.getDestinationAddress().set(HellUtils$Address$$Parcelable.read(parcel, identityMap));
          trackInfo.driverName = parcel.readString();
          trackInfo.fromAddress = HellUtils$Address$$Parcelable.read(parcel, identityMap);
          trackInfo.hasBeenShownCashDlg = parcel.readInt() == 1;
          trackInfo.passengerAvatarUrl = parcel.readString();
          return trackInfo;
  }
}

  public static final class Creator$$5 implements Parcelable.Creator<TrackInfo$$Parcelable>
{
  public TrackInfo$$Parcelable createFromParcel(Parcel parcel)
  {
      // Each top-level read starts with a fresh identity map.
      return new TrackInfo$$Parcelable(TrackInfo$$Parcelable.read(parcel, new IdentityCollection()));
  }

  public TrackInfo$$Parcelable[] newArray(int size)
  {
      return new TrackInfo$$Parcelable[size];
  }
}
}
