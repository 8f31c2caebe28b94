/*
 * Parcelable creator that rebuilds a Commodities object through its Parcel constructor and makes
 * typed Commodities arrays.
 */
package com.pelvolor.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommoditiesCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new Commodities(in);
	}

	@Override
	public final Object[] newArray(int size) {
		// The returned array holds only nulls until the caller fills it.
		return new Commodities[size];
	}

}
