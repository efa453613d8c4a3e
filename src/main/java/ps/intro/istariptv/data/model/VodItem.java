/*
 * Filled by parseMovie for both list and vod_info answers; absent text fields become empty strings
 * and a missing rating becomes 0.
 */
package ps.intro.istariptv.data.model;

/** A movie: the list fields, and the details that vod_info adds. */
public class VodItem {
    public int id;
    public String title;
    public String posterUrl;
    public String streamUrl;
    public String releaseDate;
    public String overview;
    public String cast;
    public String genres;
    public double rating;
}
