// Replacement of the maker's hot-update library com.wtgame.hotupdate (not served by any registry):
// what the launcher needs to know.
package com.wtgame.hotupdate;

import java.util.List;

public class WthuConfig {
    public String PackVer, RealVer, TAG, Gid, Res, ResDir, ResHost, VerHost;
    public int NotificationId, IconId;
    public boolean Test;
    /** Client files, by name, that an update never replaces. */
    public List<String> ClientIgnoreFiles;
}
