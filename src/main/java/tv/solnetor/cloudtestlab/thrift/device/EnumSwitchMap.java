/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package tv.solnetor.cloudtestlab.thrift.device;

class EnumSwitchMap {
}
