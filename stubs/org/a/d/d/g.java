package org.a.d.d;

/** Stand-in for the obfuscated UPnP library's SSDP packet: addresses, ST, USN and LOCATION. */
public class g {

	private final String remoteAddress;
	private final String localAddress;
	private final String st;
	private final String usn;
	private final String location;

	public g(String remoteAddress, String localAddress, String st, String usn, String location) {
		this.remoteAddress = remoteAddress;
		this.localAddress = localAddress;
		this.st = st;
		this.usn = usn;
		this.location = location;
	}

	/** The sender's address. */
	public String e() {
		return remoteAddress;
	}

	/** This machine's address. */
	public String b() {
		return localAddress;
	}

	/** The search target (device type). */
	public String l() {
		return st;
	}

	public String p() {
		return usn;
	}

	public String j() {
		return location;
	}
}
