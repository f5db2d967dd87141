/*
 * Assembles the launch intent by hand from ACTION_MAIN, the given component and the LAUNCHER
 * category.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

public class IntentFactoryLegacy implements IntentFactory {
    @Override
    public Intent createIntentForComponent(ComponentName comp) {
        return new Intent(Intent.ACTION_MAIN).setComponent(comp).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
