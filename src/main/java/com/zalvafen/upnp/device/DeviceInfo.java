package com.zalvafen.upnp.device;

/**
 * interface of device UPNP basic information
 *
 */
public interface DeviceInfo {
    // get the device available state
	public boolean isAvailable();
	// get the unique device name of UPNP  device in network
	public String getUdn();
	// get the friendly name of UPNP device 
	public String getFriendlyName();
	public String getManufacturer();
	public String getModelName();
	public String getModelNumber();
	public String getType();
}
