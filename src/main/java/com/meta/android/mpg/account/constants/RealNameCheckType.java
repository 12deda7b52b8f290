/*
 * The real-name check types the server reports. An adult, 0, has no constant.
 */
package com.meta.android.mpg.account.constants;

public enum RealNameCheckType {
    NO_REAL_NAME(1), CHILD_PLAYING(2), CHILD_LIMIT(3);

    private final int type;

    RealNameCheckType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static RealNameCheckType getCheckType(int type) {
        for (RealNameCheckType checkType : values()) {
            if (checkType.type == type) {
                return checkType;
            }
        }
        return null;
    }
}
