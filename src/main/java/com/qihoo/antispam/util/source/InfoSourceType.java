package com.qihoo.antispam.util.source;

/** InfoSource 取的是哪一种信息 */
public enum InfoSourceType {
    /**
     * The name appears in the log line when a source fails.
     */
    QDAS_M1,
    QDAS_M2
}
