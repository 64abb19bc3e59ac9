package unnamed;

import java.lang.reflect.Field;

/**
 * Represents a <code>Field</code> object.
 */
public class ReflectedField extends AbstractTypedName implements Printable {

  /**
   * Constructor.
   * 
   * @param name
   *          the simple field name
   * @param type
   *          the field type
   */
  public ReflectedField(int modifiers, String name, Class type, Class caller) {
    super(modifiers, name, type);
    this.callerClass = caller;
  }

  /**
   * callerClass stays null here and is resolved on the first getCallerClass call.
   */
  public ReflectedField(String name) {
    super(name);
  }

  // - From Printable: - - - - - - - - - - - - - - - - - - - - - - - -

  @Override
  public String formatWith(FormatOptions formatter) {
    StringBuffer sb = new StringBuffer();
    sb.append(formatter.formatModifiers(getModifiers()));
    if (formatter.showTypes)
      sb.append(formatter.formatClass(getCallerClass()));
    if (formatter.showTypes)
      sb.append(" ");
    return sb.append(formatter.formatPair(getDeclaringClass(), getIndex())).append(".").append(getName()).toString();
  }

  // - Other methods: - - - - - - - - - - - - - - - - - - - - - - - - - - -

  /**
   * Returns the class that asked for the field.
   * 
   * @return the caller class
   */
  @Override
  public Class getCallerClass() {
    if (callerClass == null)
      callerClass = classAtDepth(3);
    return callerClass;
  }

  /**
   * Returns the underlying field.
   * 
   * @return the field information, or null if it cannot be looked up
   */
  @Override
  public java.lang.reflect.Field getField() {
    if (cachedField == null)
      try {
        cachedField = getDeclaringClass().getDeclaredField(getName());
      } catch (Exception ex) {
        // lookup failed; leave the field unset
      }
    return cachedField;
  }

  // - Attributes: - - - - - - - - - - - - - - - - - - - - - - - - - - -

  /** The class that asked */
  public Class callerClass;

  /** The underlying field information */
  public Field cachedField;

}
