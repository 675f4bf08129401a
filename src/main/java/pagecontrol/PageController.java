package pagecontrol;

// P3SKEL
public class PageController {
}
