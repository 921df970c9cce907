/*
 * Unchecked exception type for the screenshot agent; it carries no fields.
 */
package com.syraro.rdt.shared.agent;

@SuppressWarnings("serial")
class ScreenShotAgentException extends RuntimeException {
}
