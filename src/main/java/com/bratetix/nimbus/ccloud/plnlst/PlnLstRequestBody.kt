/*
 * Flattens PlnLstRequestBody to a Parcel and rebuilds it field by field in a fixed order:
 * asTarget, skip, limit, projection, then roleFilter. Nullable non-string fields carry a leading
 * presence flag, 0 for null and 1 for present. The reader checks that flag before reading any
 * value.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class PlnLstRequestBody(
    val asTarget: Boolean?,
    val skip: Int,
    val limit: Int,
    val projection: Projection?,
    val roleFilter: String?
) : Body() {
    companion object CREATOR : Parcelable.Creator<PlnLstRequestBody> {
        override fun createFromParcel(parcel: Parcel): PlnLstRequestBody {
            // A flag of 0 means null; otherwise the next int gives the value, and any nonzero
            // value reads as true.
            val asTarget = parcel.readInt().let {
                if (it == 0)
                    null
                else parcel.readInt() != 0
            }
            val skip = parcel.readInt()
            val limit = parcel.readInt()
            val projection = parcel.readInt().let {
                if (it == 0)
                    null
                else
                    Projection.CREATOR.createFromParcel(parcel)
            }
            val roleFilter = parcel.readString()
            return PlnLstRequestBody(
                asTarget,
                skip,
                limit,
                projection,
                roleFilter
            )
        }

        override fun newArray(size: Int): Array<PlnLstRequestBody?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested writeInt(1) runs while the outer argument is evaluated, so the flag lands
        // before the value. False writes 1 then 0, true writes 1 then 1, and null writes only 0.
        asTarget.let {
            parcel.writeInt(
                if (it == null)
                    0
                else {
                    parcel.writeInt(1)
                    if (it) 1 else 0
                }
            )
        }
        parcel.writeInt(skip)
        parcel.writeInt(limit)
        projection.let {
            if (it == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // writeString accepts null, so roleFilter needs no flag of its own.
        parcel.writeString(roleFilter)
    }
}
