/*
 * XStream mapping for a tsm:Command element. It carries a command id plus the AppAID, package
 * name, app version and originalSEID the command refers to, all as raw strings with plain
 * accessors.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("tsm:Command")
public class Command {
	@XStreamAlias("tsm:CommandID")
	private String CommandID;

	/**
	 * Separate from the AppAID fields of AppInfo and ClientInfo, even though the tag name is the
	 * same.
	 */
	@XStreamAlias("tsm:AppAID")
	private String AppAID;

	@XStreamAlias("tsm:PackageName")
	private String PackageName;

	@XStreamAlias("tsm:AppVersion")
	private String AppVersion;

	/**
	 * This is the only tag here that starts with a lowercase letter; XML using tsm:OriginalSEID
	 * would not fill it.
	 */
	@XStreamAlias("tsm:originalSEID")
	private String originalSEID;

	public String getAppAID() {
		return AppAID;
	}

	public void setAppAID(String appAID) {
		AppAID = appAID;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public String getCommandID() {
		return CommandID;
	}

	public void setCommandID(String commandID) {
		CommandID = commandID;
	}

	public String getOriginalSEID() {
		return originalSEID;
	}

	public void setOriginalSEID(String originalSEID) {
		this.originalSEID = originalSEID;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
}
