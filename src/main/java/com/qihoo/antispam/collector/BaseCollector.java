package com.qihoo.antispam.collector;

/** CollectorRegistry 管理的各个采集器的共同父类 */
public abstract class BaseCollector {
}
