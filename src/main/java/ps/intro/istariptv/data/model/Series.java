/*
 * Filled by parseSeries; seasons stays null when the answer has no seasons array.
 */
package ps.intro.istariptv.data.model;

import java.util.List;

/** A series; seasons come with its details. */
public class Series {
    public int id;
    public String title;
    public String cover;
    public String releaseDate;
    public String plot;
    public String cast;
    public List<Season> seasons;
}
