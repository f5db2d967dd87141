/*
 * Leaves the launch intent to Intent.makeMainActivity, which sets ACTION_MAIN, the component and
 * the LAUNCHER category.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

public class IntentFactoryApi11 implements IntentFactory {
    @Override
    public Intent createIntentForComponent(ComponentName comp) {
        return Intent.makeMainActivity(comp);
    }
}
