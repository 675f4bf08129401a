package adview;

// P3SKEL
public class AdViewHolder {
}
