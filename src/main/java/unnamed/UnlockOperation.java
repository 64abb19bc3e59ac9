/*
 * Describes an unlock operation on a type and renders it as unlock(TypeName). When built from a
 * name, the type is resolved through typeAt(3) on the first getType or format call and then kept
 * in the field.
 */
package unnamed;

public class UnlockOperation extends ParameterFormatter implements UnlockDescriptor {
    /** 被 unlock 的对象类型，为空时延迟解析 */
    public Class type;

    public UnlockOperation(String name) {
        super(name);
    }

    public UnlockOperation(Class type) {
        super(8, "unlock", type);
        this.type=type;
    }

    /** 获取被 unlock 的对象类型 */
    public Class getType() {
        if (this.type == null) {
            this.type = typeAt(3);
        }
        return this.type;
    }

    @Override
    public String format(FormatOptions fop) {
        if (this.type == null) {
            this.type = typeAt(3);
        }
        return new StringBuffer().append("unlock").append("(").append(fop.typeName(this.type)).append(")").toString();
    }
}
