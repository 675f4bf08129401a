package speaker;

/**
 * Which speaker list to load; a new id asks for the engine's whole list.
 */
public class ResourceId {
}
