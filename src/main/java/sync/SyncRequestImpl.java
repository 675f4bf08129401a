package sync;

/**
 * The shelf's pull of the cloud shelf.
 */
public class SyncRequestImpl extends SyncRequest {
}
