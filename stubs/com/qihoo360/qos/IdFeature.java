package com.qihoo360.qos;

/** Stand-in for QosSdk's id feature flags (see QosSdk). */
public class IdFeature {
    public static final int ALL_OPTS = 0xff;
}
