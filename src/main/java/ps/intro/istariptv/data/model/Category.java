/*
 * Plain data filled by DataRepository.parseCategory from each portal category object.
 */
package ps.intro.istariptv.data.model;

/** A movie, series or channel category of the portal, in one of its packages. */
public class Category {
    public int id;
    public String title;
    public int packageId;
    public boolean kids;
}
