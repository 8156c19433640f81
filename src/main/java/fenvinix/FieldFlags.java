package fenvinix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-data for fields.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldFlags {
  /**
   * Both flags default to true, so the annotation matters only when a flag is set to false.
   */
  boolean visible() default true;

  boolean enabled() default true;
}
