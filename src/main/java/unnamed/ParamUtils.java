package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Query parameters as the search service signs them: sorted by name, "name=value" joined with "&". */
public class ParamUtils {

    public static String joinParams(Map<String, String> params) {
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(params.get(name));
        }
        return sb.toString();
    }
}
