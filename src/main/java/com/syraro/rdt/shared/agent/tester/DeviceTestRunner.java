/*
 * Command-line entry point that takes each connected device in turn, starts an agent, runs the
 * tests matching three fixed keywords with JSON output and prints each line to standard output. A
 * failure on one device is printed and the loop moves on; System.exit ends the JVM after the last
 * device.
 */
package com.syraro.rdt.shared.agent.tester;

import com.android.ddmlib.IDevice;
import com.google.common.collect.Lists;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.util.AdbUtils;

public final class DeviceTestRunner {
	public static void runAllDevices(final String[] args) {
		for(final IDevice device : AdbUtils.getDevices()){
			final DeviceAgent agent = new DeviceAgent(device, false, false);
			try {
				agent.start();

				for(final String line: AgentTestRunner.runAndFormat(agent, "json", Lists.newArrayList("rotation", "http", "inputAllCharacters"))) {
					System.out.println(line);
				}
			} catch (final Throwable t) {
				t.printStackTrace();
			} finally {
				// stop runs even when start or a test throws.
				agent.stop();
			}
		}

		System.exit(0);
	}

	public static void main(final String[] args) {
		runAllDevices(args);
	}

	private DeviceTestRunner(){
	}
}
