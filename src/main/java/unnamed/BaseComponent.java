package unnamed;

import com.meldatra.battery.saver.SaveeApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hold the helper functions and variables that are necessary for all components
 * of SAVEE
 */
public abstract class BaseComponent {

    protected Logger logger;
    protected UiConfig uiConfig;
    protected DeviceState deviceState;
    // app
    protected SaveeApplication app;

    {
        // Instance initializers run before any subclass field initializer or constructor body, so
        // subclasses can already use these fields there.
        this.logger = LoggerFactory.getLogger(this.getClass());
    }

    {
        this.app = SaveeApplication.getInstance();
        this.uiConfig = this.app.getConfig();
        this.deviceState = this.app.getInfo();
    }
}
