package unnamed;

/**
 * Base of the persisted settings classes. It holds no fields: Gson writes a superclass's fields
 * too, and the stored JSON keeps the subclasses' shape.
 */
public abstract class SettingsBase {
}
