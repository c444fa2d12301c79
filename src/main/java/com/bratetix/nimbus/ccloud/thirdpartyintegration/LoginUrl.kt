/*
 * Carries a login URL entry (a type, a template string and its parameter list) across Android
 * Parcel boundaries. writeToParcel and Creator must keep the same field order, because the parcel
 * stores bare values with no names.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

data class LoginUrl(
    val type: String,
    val urlTemplate: String,
    val urlTemplateParams: ArrayList<String>,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.type)
        dest.writeString(this.urlTemplate)
        // The list is written with its size first, which createStringArrayList reads back into a
        // new ArrayList.
        dest.writeStringList(this.urlTemplateParams)
    }

    class Creator : Parcelable.Creator<LoginUrl> {
        override fun createFromParcel(source: Parcel): LoginUrl =
            LoginUrl(
                source.readString()!!,
                source.readString()!!,
                source.createStringArrayList()!!,
            )

        override fun newArray(size: Int): Array<LoginUrl?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginUrl> = Creator()
    }
}
