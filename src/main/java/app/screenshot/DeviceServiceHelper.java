/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package app.screenshot;

class DeviceServiceHelper {
}
