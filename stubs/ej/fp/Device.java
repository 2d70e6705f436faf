/*
 * Stand-in for the front panel framework, which no registry serves: only the members that this project calls.
 */
package ej.fp;

/**
 * The base class of a simulated device.
 */
public abstract class Device {
}
