/*
 * The defaults let a new profile be saved before every field is set, since every profile column is
 * NOT NULL.
 */
package ps.intro.istariptv.data.model;

/** A profile of this device: its own name and password, and how it is activated. */
public class ProfileItem {
    public int id;
    public String name = "";
    public String password = "";
    public String code = "";
    public String activationUser = "";
    public String activationPass = "";
    public String avatar = "default";
    public int userType = 1;
}
