/*
 * Selects which analytics backends receive statistics, and maps a lowercase config string to a
 * constant.
 */
package com.qihoo.appstore.statistics;

public enum StatType {
    /**
     * 使用QDAS和umeng
     */
    ALL("all"),
    /**
     * 使用QDAS，但不使用umeng
     */
    QDAS("qdas"),
    /**
     * 使用umeng，但不使用QDAS
     */
    UMENG("umeng");


    private final String value;

    private StatType(String value) {
        this.value = value;
    }

    /**
     * Only "qdas" and "umeng" map to their own constants; any other string, "all" included, yields
     * ALL. A null argument throws NullPointerException from the string switch.
     */
    public static StatType fromValue(String valueStr) {
        switch (valueStr) {
            case "qdas":
                return QDAS;
            case "umeng":
                return UMENG;
        }

        return ALL;
    }

    /**
     * Wraps the raw value: for example, UMENG prints StatType{umeng}, which fromValue would map to
     * ALL, not back to UMENG.
     */
    @Override
    public String toString() {
        return "StatType{" + value + "}";
    }
}
