/*
 * Contract for building a simulation scenario from a file path.
 */
package br.ime.usp.mac499.bluetooth.simulation;

public interface SimulationScenarioParser {
	 public SimulationScenario loadScenario(String filepath);
}
