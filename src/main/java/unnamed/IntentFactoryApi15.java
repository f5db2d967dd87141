/*
 * Inherits the makeMainActivity intent from IntentFactoryApi11 with no change.
 */
package unnamed;

public class IntentFactoryApi15 extends IntentFactoryApi11 {
}
