package unnamed;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Builds the intent that launches a component's main activity.
 */
public interface IntentFactory {
    Intent createIntentForComponent(ComponentName comp);
}
