/*
 * Stand-in for the Bigo Ads SDK's AdConfig: the settings BigoAdSdk starts with, the app id among
 * them.
 */
package sg.bigo.ads.api;

public class AdConfig {
    private AdConfig() {
    }

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
