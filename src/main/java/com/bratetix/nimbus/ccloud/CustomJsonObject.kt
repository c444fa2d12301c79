/*
 * Wraps a Gson JsonObject so it can cross a Parcel: writeToParcel stores the whole object as one
 * JSON string, and the Parcel constructor parses that string back into an object.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class CustomJsonObject(var jsonObject: JsonObject) : Parcelable {
    /**
     * Throws if the stored text parses to something other than a JSON object, because asJsonObject
     * rejects other element types.
     */
    constructor(parcel: Parcel) : this(
        jsonObject = JsonParser.parseString(parcel.readString()).asJsonObject
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jsonObject.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomJsonObject> {
        override fun createFromParcel(parcel: Parcel): CustomJsonObject {
            return CustomJsonObject(parcel)
        }

        override fun newArray(size: Int): Array<CustomJsonObject?> {
            return arrayOfNulls(size)
        }
    }
}
