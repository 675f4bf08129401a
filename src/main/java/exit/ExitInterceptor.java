package exit;

// P3SKEL
public class ExitInterceptor {
}
