/*
 * Parcelable creator that rebuilds a Commodities.AdsInfo through its Parcel constructor and makes
 * typed arrays of it.
 */
package com.pelvolor.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AdsInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new Commodities.AdsInfo(source);
	}

	@Override
	public final Object[] newArray(int size) {
		// The returned array holds only nulls until the caller fills it.
		return new Commodities.AdsInfo[size];
	}

}
