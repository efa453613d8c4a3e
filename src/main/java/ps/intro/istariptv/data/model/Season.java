/*
 * Filled by parseSeason; episodes is always set from the required episodes array.
 */
package ps.intro.istariptv.data.model;

import java.util.List;

/** A season of a series with its episodes. */
public class Season {
    public String name;
    public List<Episode> episodes;
}
