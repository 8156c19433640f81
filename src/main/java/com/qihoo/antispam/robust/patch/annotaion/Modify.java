package com.qihoo.antispam.robust.patch.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Robust 的标记：被标注的方法在生成补丁时整体替换（包名里的 annotaion 沿用 Robust 的拼写）。 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Modify {
}
