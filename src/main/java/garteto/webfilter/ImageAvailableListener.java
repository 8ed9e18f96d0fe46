package garteto.webfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one URL lookup: the status code (see UrlChecker: 0 not checked, -1 no connection, 1
 * bad page, 2 bad domain, 3 suspicious, 4 unknown, 5 clean, 6 phishing, 8 ignored, 9 blocked),
 * the site's categories and the server's flags.
 */
final class ImageAvailableListener {
    final UrlLookup lookup;
    int code = 0;
    List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
    int flags = 0;

    ImageAvailableListener(UrlLookup lookup) {
        this.lookup = lookup;
    }
}
