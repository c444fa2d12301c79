/*
 * Holds an optional list of GrantItem values as a CloudResponse and writes it as a presence flag,
 * then a count, then each item through its own writeToParcel. Creator reverses this through
 * GrantItem.CREATOR, so the item layout must match between those two.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartyGetGrantsResponse(
    val items: ArrayList<GrantItem>?,
) : CloudResponse,
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 then 0, so null and empty come
        // back from the parcel as different values.
        if (this.items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.items.size)
            this.items.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<ThirdPartyGetGrantsResponse> {
        override fun createFromParcel(source: Parcel): ThirdPartyGetGrantsResponse =
            ThirdPartyGetGrantsResponse(
                if (source.readInt() == 0) {
                    null
                } else {
                    ArrayList<GrantItem>().apply {
                        // The count read here bounds the loop, so each item consumes exactly its
                        // own bytes before the next one is read.
                        repeat(source.readInt()) {
                            add(GrantItem.CREATOR.createFromParcel(source))
                        }
                    }
                },
            )

        override fun newArray(size: Int): Array<ThirdPartyGetGrantsResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyGetGrantsResponse> = Creator()
    }

    /**
     * Both error properties always return null for this response.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null
}
