package readmode;

// P3SKEL
public class ReadModeController {
}
