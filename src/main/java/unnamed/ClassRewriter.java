package unnamed;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

/**
 * Reads a class file and writes it out again through ASM.
 */
public class ClassRewriter {
    public final RewriteContext context;

    public ClassRewriter(RewriteContext context) {
        this.context = context;
    }

    public byte[] rewrite(byte[] definition, String className) {
        ClassReader reader = new ClassReader(definition);
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(writer, 0);
        return writer.toByteArray();
    }
}
