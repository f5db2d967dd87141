package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UiConfigTest {

    @Test
    public void menuPositionOutOfRangeFallsBackToFirstSection() {
        UiConfig config = new UiConfig();
        config.setMode(9);
        assertEquals(0, config.getMode());
        config.setMode(-1);
        assertEquals(0, config.getMode());
        config.setMode(8);
        assertEquals(8, config.getMode());
    }

    @Test
    public void deepCopyLeavesTheOriginalProfileUntouched() {
        SettingsProfile original = SettingsProfile.createBalancedPreset();
        SettingsProfile copy = original.deepCopy();
        copy.getPowerSettings().getBrightnessSettings().setLevel(7);
        copy.getProfileSettings().getScreenSettings().getLevels().clear();
        assertEquals(120, original.getPowerSettings().getBrightnessSettings().getLevel());
        assertTrue(original.getProfileSettings().getScreenSettings().getLevels().size() > 0);
    }
}
