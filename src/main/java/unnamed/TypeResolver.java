/*
 * Exposes a TypeDescriptor, a load step that may throw ClassNotFoundException, and a ClassInfo.
 */
package unnamed;

/**
 * 提供类型描述，并通过 {@link #loadType()} 加载类型。
 */
public interface TypeResolver {

    TypeDescriptor getDescriptor();

    TypeDescriptor loadType() throws ClassNotFoundException;

    ClassInfo getPrimaryType();

}
