package notiz.signage.player.domain.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Handles scaletype by hand and takes every other field from a plain Gson pass.
 */
class CanvasObjectDeserializer : JsonDeserializer<CanvasObject> {
    /**
     * A fresh Gson has no custom adapters, so this deserializer is not called again for the same
     * object.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CanvasObject {
        val jsonObject = json.asJsonObject
        // Null when the key is absent; throws when scaletype is not an object.
        val scaletypeJsonObject: JsonObject? = jsonObject.getAsJsonObject("scaletype")

        // Manually create the ScalingDetails object
        val scaletypeObject: ScalingDetails? = if (scaletypeJsonObject != null && scaletypeJsonObject.entrySet().isNotEmpty()) {
            // A missing fitXY key defaults to false. An empty object gives null, as an absent one
            // does.
            ScalingDetails(
                    scaletypeJsonObject["fitXY"]?.asBoolean ?: false
            )
        } else {
            null
        }

        // Deserialize the whole object using a fresh Gson instance
        val canvasObject = Gson().fromJson(json, CanvasObject::class.java)

        // Return a new CanvasObject with the custom scaletypeObject
        return canvasObject.copy(scaletype = scaletypeObject)
    }
}
