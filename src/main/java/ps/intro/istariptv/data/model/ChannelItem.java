/*
 * Filled by parseChannel; packageId is 0 when the answer omits it.
 */
package ps.intro.istariptv.data.model;

/** A live channel. */
public class ChannelItem {
    public String name;
    public String streamUrl;
    public int packageId;
}
