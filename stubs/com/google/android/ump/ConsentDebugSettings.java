// Stand-in for the UMP consent SDK's ConsentDebugSettings: asks nothing, sends nothing.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    /**
     * Always false here, whatever test-device ids were added, unlike the real SDK.
     */
    public boolean isTestDevice() {
        return false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
