/*
 * Independent static helpers: small integer arithmetic, recursive conversion of org.json trees
 * into Kotlin maps and lists, reflective creation of a Glide module, surrounding-text extras for
 * an EditorInfo, and a key/value check. None of them keeps state between calls.
 */
package app.compat

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.inputmethod.EditorInfo
import app.model.KeyValuePair
import com.bumptech.glide.module.GlideModule
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

object AppUtils {
    @JvmStatic
    fun findValueByOffset(offset: Int): Int {
        val values = intArrayOf(1, 2, 3)
        for (value in values) {
            val i3 = value - 1
            if (i3 == offset) {
                return value
            }
        }
        return 1
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun jsonToMap(obj: JSONObject): LinkedHashMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        obj.keys().forEach { key ->
            var value: Any? = obj.get(key)
            if (value is JSONArray) {
                val array = value
                // Arrays are converted via an index-keyed object and flattened back to a list
                value = jsonToMap(JSONObject(LinkedHashMap<String, Any?>().apply {
                    for (i in 0 until array.length()) {
                        put(i.toString(), array.get(i))
                    }
                })).values.toList()
            } else if (value is JSONObject) {
                value = jsonToMap(value)
            } else if (value == JSONObject.NULL) {
                value = null
            }

            map[key] = value
        }
        return map
    }

    @JvmStatic
    fun instantiateGlideModule(clazzName: String): GlideModule {
        val clazz: Class<*>
        try {
            clazz = Class.forName(clazzName)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find GlideModule implementation", e)
        }
        val module: Any
        try {
            module = clazz.getDeclaredConstructor().newInstance()
        } catch (e: InstantiationException) {
            // throwModuleInstantiationError returns Nothing, so module is definitely assigned by
            // the time the type check below is reached.
            throwModuleInstantiationError(clazz, e)
        } catch (e: IllegalAccessException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: NoSuchMethodException) {
            throwModuleInstantiationError(clazz, e)
        } catch (e: InvocationTargetException) {
            throwModuleInstantiationError(clazz, e)
        }
        if (module is GlideModule) return module
        // An instance of any other type is rejected
        throw RuntimeException("Expected instanceof GlideModule, but found: $module")
    }

    @JvmStatic
    fun throwModuleInstantiationError(clazz: Class<*>, e: ReflectiveOperationException): Nothing {
        throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
    }

    @JvmStatic
    fun setSurroundingTextCompat(
        editorInfo: EditorInfo,
        text: CharSequence?,
        selStart: Int,
        selEnd: Int,
    ) {
        // An absent extras Bundle is created first, so the !! calls below cannot fail.
        if (editorInfo.extras == null) {
            editorInfo.extras = Bundle()
        }
        // Non-null text is stored as a SpannableStringBuilder copy, and null is stored as null.
        editorInfo.extras!!.putCharSequence(
            "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
            if (text == null) null else SpannableStringBuilder(text)
        )
        editorInfo.extras!!.putInt(
            "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
            selStart
        )
        editorInfo.extras!!.putInt(
            "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END",
            selEnd
        )
    }

    /**
     * Returns i2 - 2*i - 2. For i = 3 and i2 = 10 that is 10 - 6 - 2 = 2.
     */
    @JvmStatic
    fun computeOffset(i: Int, i2: Int): Int {
        val pos = (i2 - i * 2 - 2)
        return pos
    }

    /**
     * second is cast to CharSequence only once first equals "processor". A non-text second then
     * throws ClassCastException, and an empty second passes because all() holds on no characters.
     */
    @JvmStatic
    fun isNumericProcessor(processor: KeyValuePair): Boolean =
        processor.first == "processor" && (processor.second as CharSequence).all { it.isDigit() }
}
