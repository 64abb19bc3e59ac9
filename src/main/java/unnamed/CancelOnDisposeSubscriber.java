/*
 * Passes a Subscription to the CancelConsumer base constructor, and when accept is called it
 * cancels the subscription it is handed.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

public final class CancelOnDisposeSubscriber
  extends CancelConsumer<Subscription>
{
  public static final long serialVersionUID = -707001650852963139L;
  
  public CancelOnDisposeSubscriber(Subscription subscription)
  {
    super(subscription);
  }
  
  @Override
  public void accept(@NonNull Subscription subscription)
  {
    subscription.cancel();
  }
}
