/*
 * Holds one rated object as its ObjectInfo plus a byte rating, with identity given by the object
 * handle, or by file name when both sides have the handle -1. It is Serializable because the store
 * writes the whole list with Java serialization.
 */
package app.ratings;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.Serializable;

public final class RatingEntry implements Serializable
{
	public final ObjectInfo info;

	/**
	 * Starts at 0; the store drops an entry whose rating is set to 0.
	 */
	public byte rating;

	public RatingEntry(ObjectInfo info)
	{
		super();
		this.info = info;
		this.rating = 0;
	}

	public final String getFileName()
	{
		return (info == null ? "" : info.getName());
	}

	public final int getHandle()
	{
		return (info == null ? 0 : info.objectId);
	}
	
	// Objects without a handle (-1) are matched by file name instead
	public final boolean matches(ObjectInfo info)
	{
		if (info == null) return false;

		int handle1 = this.getHandle();
		int handle2 = info.objectId;

		if (handle1 == -1 && handle2 == -1) return info.getName().equals(this.getFileName());
		return (handle2 == this.info.objectId);
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (RatingEntry.class != obj.getClass()) return false;
		if (this == obj) return true;
		if (info == null) return false;

		final RatingEntry other = (RatingEntry) obj;

		// Example: two entries with handle -1 and the same name are equal, while handles 7 and -1
		// are not, since the handles are compared.
		if (this.getHandle() == -1 && other.getHandle() == -1) return other.getFileName().equals(this.getFileName());
		return this.getHandle() == other.getHandle();
	}

	@Override
	public final String toString()
	{
		return String.format("%s, \t%d", info.getName(), rating);
	}
}
