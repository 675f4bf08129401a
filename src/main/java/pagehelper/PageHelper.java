package pagehelper;

// P3SKEL
public class PageHelper {
}
