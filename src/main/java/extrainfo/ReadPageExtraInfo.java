package extrainfo;

// P3SKEL
public class ReadPageExtraInfo {
    public String discountInfo;
}
