/*
 * Picks one IntentFactory when the class loads, by platform level: API 15 and above, API 11 to 14,
 * or older. Every createIntentForComponent call then goes through that factory.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class IntentFactoryProvider {

    private static IntentFactory factory;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            factory = new IntentFactoryApi15();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            factory = new IntentFactoryApi11();
        else
            factory = new IntentFactoryLegacy();
    }

    public static Intent createIntentForComponent(ComponentName comp) {
        return factory.createIntentForComponent(comp);
    }
}
