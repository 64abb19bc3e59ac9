/*
 * Extends ViewFlow's flow listener with setters for a ViewFlow and four margins.
 */
package unnamed;

import com.ralreno.appad.widget.ViewFlow;

public interface ViewFlowLayoutListener extends ViewFlow.FlowListener {
    void setViewFlow(ViewFlow viewFlow);

    void setMargins(int left, int top, int right, int bottom);
}
