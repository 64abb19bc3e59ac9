/*
 * Decides which classes the JVM is loading get rewritten, and rewrites them through ClassRewriter.
 * transform hands every call to transformClass, which skips redefinitions and skips classes from a
 * non-bootstrap loader whose ProtectionDomain has no code location. It then asks shouldTransform,
 * which checks the bootstrap flag, the loader-class exclusion, this class's own package and the
 * include and exclude name filters. Accepted classes have their original bytes passed to
 * ClassDumper before rewriting, and any failure is reported to the ErrorReporter and rethrown as
 * IllegalClassFormatException.
 */
package unnamed;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.CodeSource;
import java.security.ProtectionDomain;

public class ClassTransformer implements ClassFileTransformer {
  
  /**
   * Package of this class in slash form; for example, a class a.b.ClassTransformer gives "a/b".
   * Classes whose internal name starts with it are never rewritten.
   */
  public static final String internalPackage;
  static {
    final String className = ClassTransformer.class.getName();
    final String packageName = className.substring(0, className.lastIndexOf('.'));
    internalPackage = packageName.replace('.', '/');
  }
  
  public final ClassRewriter rewriter;
  public final ErrorReporter errorHandler;
  
  public final NameFilter includeFilter;
  public final NameFilter excludeFilter;
  public final NameFilter loaderExcludeFilter;
  
  public final ClassDumper dumper;
  
  public final boolean transformBootstrap;
  
  public ClassTransformer(RewriteContext context, Packet instrumentSettings, ErrorReporter errorHandler) {
    rewriter = new ClassRewriter(context);
    this.errorHandler = errorHandler;
    
    // Class patterns are converted from dotted to slash form because the JVM passes className in
    // internal form, such as "java/util/List". Loader patterns stay dotted because they are
    // matched against Class.getName().
    includeFilter = new NameFilter(toInternalName(instrumentSettings.getIncludes()));
    excludeFilter = new NameFilter(toInternalName(instrumentSettings.getExcludes()));
    loaderExcludeFilter = new NameFilter(instrumentSettings.getExcludedLoaders());
    
    dumper = new ClassDumper(instrumentSettings.getDumpLocation());
    
    transformBootstrap = instrumentSettings.includesBootstrap();
  }
  
  @Override
  public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined, ProtectionDomain protectionDomain, byte[] definition) throws IllegalClassFormatException {
    return transformClass(loader, className, classBeingRedefined, protectionDomain, definition);
  }
  
  public byte[] transformClass(ClassLoader loader, String className, Class<?> classBeingRedefined, ProtectionDomain protectionDomain, byte[] definition) throws IllegalClassFormatException {
    // Returning null leaves the bytes unchanged, so classes being redefined or retransformed are
    // never rewritten.
    if (classBeingRedefined != null) {
      return null;
    }
    
    /* Exclude any class that does not have a codeSource unless is in the bootstrap.
     */
    if (loader != null && !hasCodeLocation(protectionDomain)) {
      return null;
    }
    
    if (!shouldTransform(loader, className)) {
      return null;
    }
    
    try {
      // Dump the original bytes before rewriting them.
      dumper.dump(className, definition);
      return rewriter.rewrite(definition, className);
    } catch (Exception e) {
      String excMsg = e.getMessage();
      IllegalClassFormatException exc = new IllegalClassFormatException(excMsg);
      exc.initCause(e);
      
      errorHandler.report(exc);
      throw exc;
    }
  }
  
  public boolean hasCodeLocation(ProtectionDomain protectionDomain) {
    if (protectionDomain == null) {
      return false;
    }
    
    CodeSource codeSource = protectionDomain.getCodeSource();
    if (codeSource == null) {
      return false;
    }
    
    return codeSource.getLocation() != null;
  }
  
  public boolean shouldTransform(ClassLoader loader, String internalName) {
    if (loader == null) {
      if (!transformBootstrap) {
        return false;
      }
    } else {
      String loaderName = loader.getClass().getName();
      if (loaderExcludeFilter.matches(loaderName)) {
        return false;
      }
    }
    
    return !internalName.startsWith(internalPackage)
            && includeFilter.matches(internalName)
            && !excludeFilter.matches(internalName);
  }
  
  public static String toInternalName(String className) {
    return className.replace('.', '/');
  }
  
}
