package app.survey;

import common.IntEnums;
import app.flow.LoginMethod;

/**
 * Ordinal-to-case tables. The index is an enum ordinal and the value is a 1-based case number. An
 * ordinal with no case is left at 0.
 */
public abstract class EnumSwitchMapping {
    public static final int[] $SwitchMap$signup$SignUpMethod;
    public static final int[] ordinalSwitchMap;

    static {
        int[] iArr = new int[LoginMethod.values().length];
        // Each entry is set in its own try, so a NoSuchFieldError on one entry leaves the others
        // filled. Only that error is caught.
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            LoginMethod email = LoginMethod.Email;
            iArr[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$signup$SignUpMethod = iArr;
        // IntEnums.values(3) must have at least three entries. Otherwise the writes below throw an
        // index error that isn't caught.
        int[] iArr2 = new int[IntEnums.values(3).length];
        try {
            iArr2[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr2[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr2[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        ordinalSwitchMap = iArr2;
    }
}
