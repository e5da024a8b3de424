// Stand-in for the update library's private error-text tables: each InstallErrorCode constant's name, keyed by its code.
package installcodes;

import com.google.android.play.core.install.model.InstallErrorCode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Fills both tables with each static int InstallErrorCode constant's name, keyed by its code.
 */
public final class InstallErrorCodes {
    public static final HashMap messages = new HashMap();
    public static final HashMap anchors = new HashMap();

    static {
        for (Field field : InstallErrorCode.class.getFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                try {
                    Integer code = field.getInt(null);
                    messages.put(code, field.getName());
                    anchors.put(code, field.getName());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    private InstallErrorCodes() {
    }
}
