/*
 * Filled by parseEpisode, which requires id, title and url.
 */
package ps.intro.istariptv.data.model;

/** An episode of a season. */
public class Episode {
    public int id;
    public String title;
    public String url;
}
