/*
 * Per-clause aspect whose pointcut text is parsed into a PointcutPattern and exposed as its
 * delegate; toString prints the clause kind wrapped around the pointcut.
 */
package unnamed;

public class PerClauseAspect extends PerClauseBase implements ComponentHolder {
	
	public final TypeDescriptor pointcut;

	public PerClauseAspect(AspectContext context, String pointcut) {
		super(context);
		this.pointcut = new PointcutPattern(pointcut);
	}

	@Override
	public TypeDescriptor getDelegate() {
		return pointcut;
	}

	@Override
	public String toString() {
		 StringBuffer str = new StringBuffer();
         // PERTARGET with pointcut text p prints "pertarget(" plus p's asString() plus ")"; any
         // other kind gets no prefix but still the closing parenthesis.
         switch (getKind()) {
             case PERCFLOW:
                 str.append("percflow("); //$NON-NLS-1$
                 break;
             case PERCFLOWBELOW:
                 str.append("percflowbelow("); //$NON-NLS-1$
                 break;
             case PERTARGET:
                 str.append("pertarget("); //$NON-NLS-1$
                 break;
             case PERTHIS:
                 str.append("perthis("); //$NON-NLS-1$
                 break;
         }
         str.append(this.pointcut.asString()).append(")"); //$NON-NLS-1$
         return str.toString();
	}

}
