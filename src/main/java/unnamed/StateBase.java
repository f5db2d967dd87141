package unnamed;

/**
 * Base of the persisted state classes. It holds no fields, so each subclass's stored JSON is
 * its own fields alone.
 */
public class StateBase {
}
