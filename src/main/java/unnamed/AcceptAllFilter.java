/*
 * A report filter whose accept answers true for every file name, so nothing is ever filtered out.
 */
package unnamed;

public class AcceptAllFilter implements ReportFilter {

    public final HostCache sink;

    public AcceptAllFilter(HostCache sink) {
        this.sink = sink;
    }

    @Override
    public boolean accept(String file) {
        return true;
    }
}
