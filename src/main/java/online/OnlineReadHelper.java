package online;

// P3SKEL
public class OnlineReadHelper {
}
