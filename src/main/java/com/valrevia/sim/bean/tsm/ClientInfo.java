/*
 * XStream mapping for a tsm:ClientInfo element, also Serializable, that holds a client's name,
 * ids, versions, size, download URL and hashes as strings. Two values each arrive under two tags
 * that differ only in the case of the first letter. tsm:certHash and tsm:CertHash fill certHash
 * and CertHashLocal, and tsm:isUpdatable and tsm:IsUpdatable fill isUpdatableLocal and
 * isUpdatable. getIsUpdatable merges the second pair, while the hash pair stays separate.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("tsm:ClientInfo")
public class ClientInfo implements Serializable {

	/**
	 * Fixed at 1L so Java serialization still accepts older streams after field changes. It must
	 * be changed by hand if older forms should be rejected.
	 */
	private static final long serialVersionUID = 1L;

	@XStreamAlias("tsm:ClientName")
	private String ClientName;

	@XStreamAlias("tsm:ClientID")
	private String ClientID;

	@XStreamAlias("tsm:ClientClassName")
	private String ClientClassName;

	@XStreamAlias("tsm:AppAID")
	private String AppAID;

	@XStreamAlias("tsm:ClientVersionName")
	private String ClientVersionName;

	@XStreamAlias("tsm:ClientVersionCode")
	private String ClientVersionCode;

	/**
	 * Uses the tag tsm:ClientSize, whereas AppInfo reads tsm:ClintSize at its own level.
	 */
	@XStreamAlias("tsm:ClientSize")
	private String ClientSize;

	@XStreamAlias("tsm:ClientLoadURL")
	private String ClientLoadURL;

	/**
	 * A third version value alongside ClientVersionName and ClientVersionCode; the three are set
	 * independently.
	 */
	@XStreamAlias("tsm:ClientVersion")
	private String ClientVersion;

	@XStreamAlias("tsm:certHash")
	private String certHash;

	// localCertHash
	@XStreamAlias("tsm:CertHash")
	private String CertHashLocal;

	public String getClientVersion() {
		return ClientVersion;
	}

	public String getCertHashLocal() {
		return CertHashLocal;
	}

	public void setCertHashLocal(String certHashLocal) {
		CertHashLocal = certHashLocal;
	}

	public void setClientVersion(String clientVersion) {
		ClientVersion = clientVersion;
	}

	/**
	 * Holds the value from tsm:certHash only. getCertHashLocal holds the tsm:CertHash value, and
	 * neither getter falls back to the other.
	 */
	public String getCertHash() {
		return certHash;
	}

	/**
	 * Returns only the lowercase-tag value, with no fallback, so it can be null while
	 * getIsUpdatable is not.
	 */
	public String getIsUpdatableLocal() {
		return isUpdatableLocal;
	}

	public void setIsUpdatableLocal(String isUpdatableLocal) {
		this.isUpdatableLocal = isUpdatableLocal;
	}

	public void setCertHash(String certHash) {
		this.certHash = certHash;
	}

	@XStreamAlias("tsm:isUpdatable")
	private String isUpdatableLocal;

	public ClientInfo() {
	}

	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public String getClientClassName() {
		return ClientClassName;
	}

	public void setClientClassName(String clientClassName) {
		ClientClassName = clientClassName;
	}

	public String getAppAID() {
		return AppAID;
	}

	public void setAppAID(String appAID) {
		AppAID = appAID;
	}

	public String getClientVersionName() {
		return ClientVersionName;
	}

	public void setClientVersionName(String clientVersionName) {
		ClientVersionName = clientVersionName;
	}

	public String getClientVersionCode() {
		return ClientVersionCode;
	}

	public void setClientVersionCode(String clientVersionCode) {
		ClientVersionCode = clientVersionCode;
	}

	public String getClientSize() {
		return ClientSize;
	}

	public void setClientSize(String clientSize) {
		ClientSize = clientSize;
	}

	public String getClientLoadURL() {
		return ClientLoadURL;
	}

	public void setClientLoadURL(String clientLoadURL) {
		ClientLoadURL = clientLoadURL;
	}

	// Prefers the lowercase-tagged value, falling back to the uppercase one
	public String getIsUpdatable() {
		return isUpdatableLocal != null ? isUpdatableLocal : isUpdatable;
	}

	/**
	 * Writes only the uppercase-tag field, so the write is hidden whenever isUpdatableLocal is
	 * set. For example, with isUpdatableLocal set to "1", calling setIsUpdatable("0") still leaves
	 * getIsUpdatable returning "1".
	 */
	public void setIsUpdatable(String isUpdatable) {
		this.isUpdatable = isUpdatable;
	}

	@XStreamAlias("tsm:IsUpdatable")
	private String isUpdatable;

	public String getClientPackageName() {
		return ClientPackageName;
	}

	public void setClientPackageName(String clientPackageName) {
		ClientPackageName = clientPackageName;
	}

	@XStreamAlias("tsm:ClientPackageName")
	private String ClientPackageName;

	public String getUpdateInfo() {
		return UpdateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		UpdateInfo = updateInfo;
	}

	@XStreamAlias("tsm:UpdateInfo")
	private String UpdateInfo;
}
