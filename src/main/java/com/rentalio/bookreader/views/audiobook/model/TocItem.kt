/*
 * Holds a table-of-contents entry's name, description and url and makes it Parcelable;
 * createFromParcel must read the three strings back in the same order writeToParcel writes them.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class TocItem(
	val name: String = "",
	val description: String = "",
	val url: String = ""
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int)  {
		parcel.writeString(name)
		parcel.writeString(description)
		parcel.writeString(url)
	}

	companion object CREATOR: Parcelable.Creator<TocItem> {
		override fun createFromParcel(parcel: Parcel) = TocItem(
				parcel.readString()!!, parcel.readString()!!,
				parcel.readString()!!)

		override fun newArray(size: Int): Array<TocItem?> = arrayOfNulls(size)
	}
}
