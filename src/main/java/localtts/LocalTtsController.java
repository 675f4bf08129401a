package localtts;

// P3SKEL
public class LocalTtsController {
}
