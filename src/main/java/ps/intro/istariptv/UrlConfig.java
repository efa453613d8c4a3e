package ps.intro.istariptv;

public class UrlConfig {

    public String schemeFirstT = "t";

    public int getVersion(){
        return 1;
    }

    /**
     * This rebuilds url on every call, so any value assigned to the public url field beforehand is
     * overwritten. The returned address is always the fixed one.
     */
    public String getUrl(){
        ConstantStrings cs = new ConstantStrings();
        buildUrl();
        return url;
    }

    public String getEncodedValue(){
        ConstantStrings cs = new ConstantStrings();
        String cke = "Hq:wQB[K0Tw9X6<h7r+=kvefyr-<";
        return cke;
    }

    /**
     * The initial value equals the one buildUrl assigns, so reading the field before calling
     * getUrl gives the same address.
     */
    public String url = "http://media-portal.example:2082/iptv/V6APK/portal.php";

    public void buildUrl(){
        ConstantStrings cs = new ConstantStrings();
        // The pieces come both from ConstantStrings and from this class's own fields (the dot and
        // the uppercase letters). Renaming either side breaks this line, even though its result is
        // replaced right after.
        url = cs.charLowerH + cs.charLowerT + cs.charLowerT + cs.charLowerP + cs.colonChar + cs.slashChar + cs.slashChar + cs.charLowerA + cs.charLowerP + cs.charLowerK + cs.charLowerI + cs.charLowerP + cs.charLowerT
                + cs.charLowerV + dotChar + cs.charLowerO + cs.charLowerN + cs.charLowerL + cs.charLowerI + cs.charLowerN + cs.charLowerE + cs.slashChar + cs.charLowerI + cs.charLowerP + cs.charLowerT + cs.charLowerV
                + cs.charLowerK + cs.charLowerN + cs.digitChar9 + cs.digitChar5 + cs.digitChar8 + cs.digitChar5 + cs.slashChar + charUpperV + cs.digitChar6 + charUpperA + charUpperP + charUpperK + cs.slashChar + charUpperM + cs.charLowerY + charUpperH
                + charUpperD + charUpperP + cs.charLowerL + cs.charLowerU + cs.charLowerS + dotChar + cs.charLowerP + cs.charLowerH + cs.charLowerP;
        // the assembled address is replaced by the fixed one
        url = "http://media-portal.example:2082/iptv/V6APK/portal.php";
    }

    public String userAgent = "IstarIntroApp1.0";
    public String emptyString = "";
    public String charLowerP = "p";
    public String charLowerT = "t";
    public String charLowerH = "h";
    public String schemeFirstH = "h";
    public String charUpperA = "A";
    public String charUpperP = "P";
    public String charUpperK = "K";
    public String charUpperM = "M";
    public String charUpperH = "H";
    public String charUpperD = "D";
    public String charUpperV = "V";
    public String charUpperI = "I";
    public String dotChar = ".";

}
