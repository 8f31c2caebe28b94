/*
 * Parcelable creator that rebuilds a Commodities.ImageInfo through its Parcel constructor and
 * makes typed ImageInfo arrays.
 */
package com.pelvolor.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new Commodities.ImageInfo(source);
	}

	@Override
	public final Object[] newArray(int size) {
		// The returned array holds only nulls until the caller fills it.
		return new Commodities.ImageInfo[size];
	}

}
