// Stands in for the BugHD SDK internals: SdkSettings, the client's settings object (BugHdClient get/setSettings).
package im.fir.sdk;

public class SdkSettings {
}
