/*
 * Contract for setting an Android component's enabled state, which can fail with
 * ComponentException, and for listing enabled entries.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentSwitcher {

    void setEnabledState(final Context context, final ComponentName componentName, final int state) throws ComponentException;

    List<String> getEnabledList();
}
