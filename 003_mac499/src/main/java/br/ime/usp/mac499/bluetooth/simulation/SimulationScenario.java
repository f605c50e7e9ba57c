package br.ime.usp.mac499.bluetooth.simulation;

import br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice;

import java.util.LinkedList;
import java.util.List;

/**
 * A simulation read from a scenario file: its name, its duration and the emulated devices, in the
 * order they were added.
 */
public class SimulationScenario {

	private String name;

	private int duration;

	private final List<EmulatedAdvertisingDevice> deviceList = new LinkedList<EmulatedAdvertisingDevice>();

	public void setName(String name) {
		this.name = name;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void addAdvertisingDevice(EmulatedAdvertisingDevice device) {
		deviceList.add(device);
	}

	public List<EmulatedAdvertisingDevice> getDeviceList() {
		return deviceList;
	}
}
