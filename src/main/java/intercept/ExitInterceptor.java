/*
 * An empty class with no members, separate from the ExitInterceptor interface in the interceptor
 * package.
 */
package intercept;

public class ExitInterceptor {
}
