package app.loader;

/**
 * Names what a DataLoader loads.
 */
public class ResourceId {
}
