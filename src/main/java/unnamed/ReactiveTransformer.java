/*
 * Converts a Single of Upstream values into a SingleSource of Downstream values.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

public interface ReactiveTransformer<Upstream,Downstream> {
	
    @NonNull
    SingleSource<Downstream> apply(@NonNull Single<Upstream> upstream);
    
}
