/*
 * Parceler wrapper that lets NavOptions travel in a Bundle or Intent as a Parcelable.
 * writeToParcel calls write with a fresh IdentityCollection and createFromParcel calls read with
 * another, so identities only mean something inside one parcel. write and read handle fields in
 * one fixed order: identity, popEnterAnimationRes, the mData map, exitAnimationRes,
 * popExitAnimationRes, customFlags, enterAnimationRes and mTag. A change to one method must be
 * mirrored in the other, or every field after the change is read from the wrong position.
 */
package im.urban.driver.activities.nav;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NavOptions$$Parcelable
    implements Parcelable, ParcelWrapper<NavOptions>
{

    public static final NavOptions$$Parcelable.Creator$$2 CREATOR = new NavOptions$$Parcelable.Creator$$2();
    private NavOptions navOptions$$0;

    public NavOptions$$Parcelable(NavOptions navOptions$$2)
    {
        navOptions$$0 = navOptions$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public NavOptions getParcel()
    {
        return navOptions$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(navOptions$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(NavOptions navOptions, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(navOptions);
        if(identity != -1)
        {
            // already written, only its identity is stored
            parcel.writeInt(identity);
            return;
        }
        // A new instance gets the next identity, written ahead of its fields so read can register
        // the object before reading them.
        parcel.writeInt(identityMap.put(navOptions));
        parcel.writeInt(navOptions.popEnterAnimationRes);
        // A null map is written as size -1, which read turns back into null; an empty map writes 0
        // and comes back as an empty HashMap.
        if(navOptions.mData == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(navOptions.mData.size());
            for(Map.Entry<Integer, Parcelable> entry : navOptions.mData.entrySet())
            {
                // Each entry starts with a marker, 1 for a present key and -1 for a null key, so
                // read knows whether a key int follows.
                if(entry.getKey() == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    parcel.writeInt(entry.getKey().intValue());
                }
                parcel.writeParcelable(entry.getValue(), flags);
            }

        }
        parcel.writeInt(navOptions.exitAnimationRes);
        parcel.writeInt(navOptions.popExitAnimationRes);
        parcel.writeInt(navOptions.customFlags);
        parcel.writeInt(navOptions.enterAnimationRes);
        parcel.writeString(navOptions.mTag);
    }

    public static NavOptions read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known identity means the object was already read; if it is still only reserved, its
        // fields are still being read and no finished object exists to return.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return identityMap.get(identity);
        }
        // The identity is reserved and the new object registered before its fields are read, so a
        // nested reference to the same identity resolves to this object.
        int reservation = identityMap.reserve();
        NavOptions navOptions = new NavOptions();
        identityMap.put(reservation, navOptions);
        navOptions.popEnterAnimationRes = parcel.readInt();
        int size = parcel.readInt();
        HashMap<Integer, Parcelable> data;
        if(size < 0)
        {
            data = null;
        } else
        {
            data = new HashMap<>(size);
            for(int index = 0; index < size; index++)
            {
                Integer key;
                // Any non-negative marker means a key int follows; the writer only ever writes 1
                // or -1 here.
                if(parcel.readInt() >= 0)
                    key = parcel.readInt();
                else
                    key = null;
                // Values are read with this class's class loader.
                data.put(key, parcel.readParcelable(NavOptions$$Parcelable.class.getClassLoader()));
            }

        }
        navOptions.mData = data;
        navOptions.exitAnimationRes = parcel.readInt();
        navOptions.popExitAnimationRes = parcel.readInt();
        navOptions.customFlags = parcel.readInt();
        navOptions.enterAnimationRes = parcel.readInt();
        navOptions.mTag = parcel.readString();
        return navOptions;
    }


    public static final class Creator$$2
        implements Parcelable.Creator<NavOptions$$Parcelable>
    {

        public NavOptions$$Parcelable createFromParcel(Parcel parcel)
        {
            // Every parcel is read with its own fresh identity map, matching the fresh one
            // writeToParcel uses.
            return new NavOptions$$Parcelable(NavOptions$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public NavOptions$$Parcelable[] newArray(int size)
        {
            return new NavOptions$$Parcelable[size];
        }
    }

}
