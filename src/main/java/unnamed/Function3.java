/*
 * Combines three non-null arguments into one non-null result and may throw.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

public interface Function3<T1,T2,T3,R> {
    
	@NonNull
	R apply(@NonNull T1 value1, @NonNull T2 value2, @NonNull T3 value3) throws Exception;
	
}
