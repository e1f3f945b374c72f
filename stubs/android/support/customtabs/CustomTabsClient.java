/*
 * Stand-in for android.support.customtabs.CustomTabsClient (Android Custom Tabs support library, not served).
 * The app only names it as a parameter type (com.view.customtabs.shared.ServiceConnectionCallback).
 */
package android.support.customtabs;

public class CustomTabsClient {
}
