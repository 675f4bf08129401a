/*
 * Receives a repository bulk update's outcome, one method per result.
 */
package app.plugin.repo;

public interface RepoCallback {
    void onSuccess();
    void onError();
}
