/*
 * Holds one check finding as a label and a numeric level. The constants run from NOT_CEHCKED (0)
 * to SAFE (5).
 */
package com.lorraria.safety;

import androidx.annotation.NonNull;

public class SafetyLevel implements Comparable<SafetyLevel> {


    public static final int NOT_CEHCKED = 0;
    public static final int BAN_RUN = 1;
    public static final int BAN_API = 2;
    public static final int BAN_PURCHASE = 3;
    public static final int BAN_CONTACT = 4;
    public static final int SAFE = 5;

    public String label;
    public int level = SAFE;

    public SafetyLevel() {

        this.label = "safe";

    }

    public SafetyLevel(String label, int level) {
        this.label = label;
        this.level = level;
    }

    /**
     * Orders by level ascending, so sorting puts the lowest value first.
     */
    @Override
    public int compareTo(@NonNull SafetyLevel p1) {
        return level < p1.level ? -1 : level == p1.level ? 0 : 1;
    }

    @Override
    public String toString() {
        return level + " : " + label;
    }

}
