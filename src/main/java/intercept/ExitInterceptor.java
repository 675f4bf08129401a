package intercept;

// P3SKEL
public class ExitInterceptor {
}
