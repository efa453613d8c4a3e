/*
 * Filled by parsePackage from each entry of the packages answer, which requires both id and name.
 */
package ps.intro.istariptv.data.model;

/** A subscription package; the lock switches of the settings act on these. */
public class PackageInfo {
    public int id;
    public String name;
}
