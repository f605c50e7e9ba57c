/*
 * Builds an emulated advertising device from scenario settings by choosing one strategy object
 * each for discovery, transfer, service and NFC behavior. These are handed to
 * GenericEmulatedAdvertisingDevice along with the address and transfer rate. Each helper picks its
 * object from the relevant flags or enum values. Any of the four may come back null: SDP disabled,
 * no NFC capability, an NFC setup failure, or an enum constant with no case.
 */
package br.ime.usp.mac499.bluetooth.emulator;

import br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice;
import br.ime.usp.mac499.bluetooth.emulator.device.GenericEmulatedAdvertisingDevice;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.DiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.NFCBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.ServiceBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.TransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.CorruptTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.InvisibleDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.NFCTouchBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.NormalTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.OBEXPushServiceBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.RandomDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.RejectTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.VisibleDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.simulation.EmulatedDiscoverableMode;
import br.ime.usp.mac499.bluetooth.simulation.IncomingTransferBehavior;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class EmulatedAdvertisingDeviceFactory {

    /**
     * Parameters pass straight through; e.g. mode VISIBLE with discoverableAfter 5000 gives a
     * VisibleDiscoveryBehavior built with 5000, and randomDiscoveryInterval goes unused.
     */
    public static EmulatedAdvertisingDevice buildDevice(
            String macAddress,
            EmulatedDiscoverableMode discoverableMode,
            long discoverableAfter,
            int randomDiscoveryInterval,
            int transferRate,
            IncomingTransferBehavior incomingTransfer,
            boolean sdpEnabled,
            boolean nfcCapable,
            long nfcTouchAfter) {

        DiscoveryBehavior discoveryBehavior = getDiscoveryBehavior(
                discoverableMode,
                discoverableAfter,
                randomDiscoveryInterval);

        TransferBehavior transferBehavior = getTransferBehavior(incomingTransfer);

        ServiceBehavior serviceBehavior = getServiceBehavior(
                sdpEnabled, nfcCapable, nfcTouchAfter);

        NFCBehavior nfcBehavior = getNfcBehavior(
                macAddress, nfcCapable, nfcTouchAfter);

        return new GenericEmulatedAdvertisingDevice(
                macAddress,
                transferRate,
                discoveryBehavior,
                transferBehavior,
                serviceBehavior,
                nfcBehavior
                );
    }

    private static NFCBehavior getNfcBehavior(
            String macAddress,
            boolean nfcCapable,
            long nfcTouchAfter) {
        // RMI failures while creating the touch behavior are printed and turned into null, so the
        // device is still built, just without NFC behavior.
        if (nfcCapable) {
            try {
                return new NFCTouchBehavior(macAddress, nfcTouchAfter);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            } catch (NotBoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    private static ServiceBehavior getServiceBehavior(
            boolean sdpEnabled,
            boolean nfcCapable,
            long nfcTouchAfter) {
        // Only sdpEnabled decides the result; the NFC arguments do not affect it.
        if (sdpEnabled) {
            return new OBEXPushServiceBehavior();
        } else {
            return null;
        }
    }

    private static TransferBehavior getTransferBehavior(
            IncomingTransferBehavior incomingTransfer) {

        // A null incomingTransfer throws NullPointerException at the switch; a constant without a
        // case yields null.
        switch (incomingTransfer) {
        case ACCEPT:
            return new NormalTransferBehavior();
        case REJECT:
            return new RejectTransferBehavior();
        case CORRUPT:
            return new CorruptTransferBehavior();
        default:
            return null;
        }
    }

    private static DiscoveryBehavior getDiscoveryBehavior(
            EmulatedDiscoverableMode discoverableMode,
            long discoverableAfter,
            int randomDiscoveryInterval) {
        // Only VISIBLE uses discoverableAfter and only RANDOM uses randomDiscoveryInterval; HIDDEN
        // takes neither, and a null mode throws NullPointerException.
        switch (discoverableMode) {
        case VISIBLE:
            return new VisibleDiscoveryBehavior(discoverableAfter);
        case HIDDEN:
            return new InvisibleDiscoveryBehavior();
        case RANDOM:
            return new RandomDiscoveryBehavior(randomDiscoveryInterval);
        default:
            return null;
        }
    }

}
