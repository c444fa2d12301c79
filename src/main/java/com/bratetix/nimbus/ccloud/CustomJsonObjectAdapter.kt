package com.bratetix.nimbus.ccloud

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * This adapter keeps a Json representation of the entity (key/value pairs) in a class field
 * instead of mapping its particular structure.
 */
class CustomJsonObjectAdapter : JsonSerializer<CustomJsonObject>,
    JsonDeserializer<CustomJsonObject> {
    override fun serialize(
        src: CustomJsonObject?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null source is written as an empty object "{}" rather than as JSON null.
        return src?.jsonObject ?: JsonObject()
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CustomJsonObject {
        // A null element yields an empty object; any element that is not a JSON object makes
        // asJsonObject throw.
        return CustomJsonObject(json?.asJsonObject ?: JsonObject())
    }
}
