package unnamed;

/**
 * Describes a property by its name and its raw Class type.
 */
public interface NamedTypeProvider extends PropertyDescriptor {
    /**  属性 名称 */
    public String getName();

    /** 属性 类型 */
    public Class getType();
}
