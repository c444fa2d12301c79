/*
 * Firmware record with seven fields that it flattens into a Parcel and rebuilds from one.
 * writeToParcel and CREATOR.createFromParcel walk the fields in the same declared order, so any
 * added or moved field must be changed in both places.
 */
package com.bratetix.nimbus.ccloud.firpol

import android.os.Parcel
import android.os.Parcelable

data class Firmware(
    val item_id: String,
    val image_url: String,
    val ver_string: String,
    val ver_code: String,
    val size: Int,
    val sha1: String,
    val update_mode: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The six strings and the single Int are written by position; size comes fifth, so the reader
     * must call readInt at exactly that point.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(item_id)
        dest.writeString(image_url)
        dest.writeString(ver_string)
        dest.writeString(ver_code)
        dest.writeInt(size)
        dest.writeString(sha1)
        dest.writeString(update_mode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Firmware> = object : Parcelable.Creator<Firmware> {
            override fun createFromParcel(source : Parcel): Firmware {
                // Each !! throws if the matching string slot was written as null, so a Firmware is
                // never built with a null string field.
                return Firmware(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<Firmware?> {
                return arrayOfNulls(size)
            }
        }
    }
}
