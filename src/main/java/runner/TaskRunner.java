/*
 * Declares an empty class with no fields or methods.
 */
package runner;

public class TaskRunner {
}
