package com.meldatra.battery.saver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.service.stopself.InitializationService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Before
    public void device() {
        Host.device();
    }

    /** B1: the process start runs the initialization, which applies Savee mode and builds the alarms. */
    @Test
    public void processStartAppliesSaveeModeAndBuildsAlarms() {
        List<Intent> started = Host.runStartedServices();
        assertTrue(started.get(0).getComponent().getClassName().equals(InitializationService.class.getName()));
        assertTrue(SaveeApplication.getInstance().getInfo().isSettingsBackedUp());
        assertNotNull(Host.alarm(1006));
        assertNotNull(Host.alarm(1007));
        assertNotNull(Host.alarm(1009));
        boolean notification = false;
        for (Intent intent : started) {
            notification |= intent.getComponent().getClassName().equals(NotificationService.class.getName());
        }
        assertTrue(notification);
    }
}
