/*
 * Holds one favourite as ProfileStore writes it; itemId and type together identify the content.
 */
package ps.intro.istariptv.data.model;

/** A favourite movie (type 2) or series (type 3). */
public class FavoriteItem {
    /**
     * The favorites table's own row id; addFavorite does not write it, so the database assigns
     * one.
     */
    public int id;
    public int itemId;
    public String title;
    public String posterUrl;
    public String streamUrl;
    public int type;

    public FavoriteItem(int id, int itemId, String title, String posterUrl, String streamUrl, int type) {
        this.id = id;
        this.itemId = itemId;
        this.title = title;
        this.posterUrl = posterUrl;
        this.streamUrl = streamUrl;
        this.type = type;
    }
}
