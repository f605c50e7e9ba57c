/*
 * A Comparator that orders advertising devices, adding no methods.
 */
package br.ime.usp.mac499.bluetooth.model;

import java.util.Comparator;

public interface PriorityPolicy extends Comparator<AdvertisingDevice> {
}
