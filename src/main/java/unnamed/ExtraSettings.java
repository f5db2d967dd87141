/*
 * Holds a count starting at 1, a hidden flag and a string list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ExtraSettings extends SettingsBase {

    private int count = 1;

    private boolean hidden = false;

    private List<String> history = new ArrayList<>();
}
