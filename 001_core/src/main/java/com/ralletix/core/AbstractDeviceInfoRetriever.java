package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the retrievers of a device's information: it keeps the warnings about the device's
 * setup that the latest queries found, each until a query finds it no longer holds.
 */
public abstract class AbstractDeviceInfoRetriever extends InfoRetriever {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final List<String> warnings = new ArrayList<>();

    protected AbstractDeviceInfoRetriever(DeviceDescription description) {
        super(description);
    }

    /**
     * Notes a warning about the device's setup; a warning already noted is kept once.
     */
    public void addWarning(String message) {
        // The list is its own lock, and clearWarning and getWarnings take it too, so checking and
        // adding happen in one step and a warning is logged only the first time it is noted.
        synchronized (warnings) {
            if (!warnings.contains(message)) {
                warnings.add(message);
                logger.info("{}: {}", getName(), message);
            }
        }
    }

    /**
     * Drops a warning, as a query found it no longer holds.
     */
    public void clearWarning(DeviceWarning warning) {
        synchronized (warnings) {
            // Matches by the warning's device message, which must equal the text once passed to
            // addWarning; a warning not held is ignored.
            warnings.remove(warning.getDeviceMessage());
        }
    }

    /**
     * The warnings about the device's setup that hold, oldest first.
     */
    public List<String> getWarnings() {
        synchronized (warnings) {
            // A copy, so callers can iterate while queries add or drop warnings.
            return Collections.unmodifiableList(new ArrayList<>(warnings));
        }
    }
}
