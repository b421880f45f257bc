/*
 * XStream mapping for a tsm:AppInfo element: each field is bound to one child tag by its alias and
 * is read or written through a getter and setter. Four nested objects (ClientInfo, IndustryInfo,
 * SDInfo, SpaceInfo) hang off it by reference, and picture URLs pass through a PictureURLList
 * holder rather than a bare list. Some tags, such as tsm:ClientID, tsm:AppAID and tsm:isUpdatable,
 * also appear inside ClientInfo. The two copies are separate fields, and nothing here keeps them
 * in step. Every scalar, counts and dates included, is kept as the raw string from the XML.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("tsm:AppInfo")
public class AppInfo {

	/**
	 * Held by reference and null until it is set or unmarshalled. Its own ClientID, AppAID and
	 * isUpdatable are separate from the fields below that use the same tags.
	 */
	@XStreamAlias("tsm:ClientInfo")
	private ClientInfo ClientInfo;

	@XStreamAlias("tsm:IndustryInfo")
	private IndustryInfo IndustryInfo;

	@XStreamAlias("tsm:SDInfo")
	private SDInfo SDInfo;

	@XStreamAlias("tsm:SpaceInfo")
	private SpaceInfo SpaceInfo;

	/**
	 * Created when declared so the picture accessors below can delegate to it without a null
	 * check; those accessors never replace this holder.
	 */
	@XStreamAlias("tsm:PictureURLList")
	private PictureURLList PictureURLList = new PictureURLList();

	/**
	 * URL fields are stored as plain strings, with no validation or parsing.
	 */
	@XStreamAlias("tsm:AppLogoURL")
	private String AppLogoURL;

	@XStreamAlias("tsm:FullCardURL")
	private String FullCardURL;

	@XStreamAlias("tsm:GroupAID")
	private String GroupAID;

	@XStreamAlias("tsm:AppletAID")
	private String AppletAID;

	// 放到上一层
	@XStreamAlias("tsm:ClientMark")
	private String ClientMark;

	/**
	 * The tag starts with a lowercase letter; XML tags are case-sensitive, so an element named
	 * tsm:IsUpdatable would not fill this field.
	 */
	@XStreamAlias("tsm:isUpdatable")
	private String isUpdatable;

	@XStreamAlias("tsm:appName")
	private String appName;

	/**
	 * The accessors for ClientID and ClintSize sit above their field declarations, which Java
	 * allows inside method bodies.
	 */
	public String getClientID() {
		return ClientID;
	}

	public String getClintSize() {
		return ClintSize;
	}

	public void setClintSize(String clintSize) {
		ClintSize = clintSize;
	}

	/**
	 * Uses the same tag as ClientInfo's ClientID, but this copy belongs to the AppInfo level.
	 */
	@XStreamAlias("tsm:ClientID")
	private String ClientID;

	public void setClientID(String clientID) {
		this.ClientID = clientID;
	}

	/**
	 * The tag is spelled tsm:ClintSize, unlike ClientInfo's tsm:ClientSize, so an element written
	 * as ClientSize at this level would not fill this field.
	 */
	@XStreamAlias("tsm:ClintSize")
	private String ClintSize;

	@XStreamAlias("tsm:AppAID")
	private String AppAID;

	public String getClientMark() {
		return ClientMark;
	}

	public void setClientMark(String clientMark) {
		ClientMark = clientMark;
	}

	public void setAppAID(String appAID) {
		AppAID = appAID;
	}

	// 放到本身(上一层)
	@XStreamAlias("tsm:AppType")
	private String AppType;
	// 给到本身(上一层)
	@XStreamAlias("tsm:AppSpURL")
	private String AppSpURL;

	/**
	 * ClientInfo has both tsm:certHash and tsm:CertHash, but this level uses the separate tag
	 * tsm:ClientCertHash.
	 */
	@XStreamAlias("tsm:ClientCertHash")
	private String ClientCertHash;

	public String getClientCertHash() {
		return ClientCertHash;
	}

	public void setClientCertHash(String clientCertHash) {
		ClientCertHash = clientCertHash;
	}

	@XStreamAlias("tsm:Province")
	private String Province;

	@XStreamAlias("tsm:City")
	private String City;

	@XStreamAlias("tsm:AppMark")
	private String AppMark;

	@XStreamAlias("tsm:AppVersion")
	private String AppVersion;

	@XStreamAlias("tsm:AppDesc")
	private String AppDesc;

	@XStreamAlias("tsm:AppProvider")
	private String AppProvider;

	/**
	 * A count carried as text: parse it before doing arithmetic, and expect null when the tag is
	 * absent.
	 */
	@XStreamAlias("tsm:AppDownloadCount")
	private String AppDownloadCount;

	@XStreamAlias("tsm:AppStatus")
	private String AppStatus;

	/**
	 * The date is kept as the raw string; no format is imposed or checked here.
	 */
	@XStreamAlias("tsm:AppIssuingDate")
	private String AppIssuingDate;

	@XStreamAlias("tsm:AppCharge")
	private String AppCharge;

	/**
	 * This tag and tsm:countGrade start with a lowercase letter, unlike most tags in this class,
	 * and the XML must use that case.
	 */
	@XStreamAlias("tsm:commentTotalCount")
	private String commentTotalCount;

	@XStreamAlias("tsm:countGrade")
	private String countGrade;

	@XStreamAlias("tsm:Operation")
	private String Operation;

	@XStreamAlias("tsm:remark")
	private String remark;

	/**
	 * Bound to tsm:AppClassifyID, which is the tag that AppClassify stores in AppClassifyIDLocal
	 * rather than in its own AppClassifyID field.
	 */
	@XStreamAlias("tsm:AppClassifyID")
	private String AppClassifyID;

	@XStreamAlias("tsm:SmallCardURL")
	private String SmallCardURL;

	@XStreamAlias("tsm:AppCardStyle")
	private String AppCardStyle;

	@XStreamAlias("tsm:AppShowURL")
	private String AppShowURL;

	/**
	 * The percentage is kept as text; nothing here keeps it numeric or within 0 to 100.
	 */
	@XStreamAlias("tsm:ProgressPercent")
	private String ProgressPercent;

	@XStreamAlias("tsm:SpNo")
	private String SpNo;

	/**
	 * Bound to tsm:IsRecommand with exactly this spelling, so the tag must match it.
	 */
	@XStreamAlias("tsm:IsRecommand")
	private String IsRecommand;

	@XStreamAlias("tsm:AppUpdateInfo")
	private String AppUpdateInfo;
	
	/**
	 * The current and latest versions are four independent strings, a name and a code for each.
	 * Nothing in this class compares them or derives isUpdatable from them.
	 */
	@XStreamAlias("tsm:CurrentVersionName")
	private String CurrentVersionName;

	public String getCurrentVersionName() {
		return CurrentVersionName;
	}

	public void setCurrentVersionName(String currentVersionName) {
		CurrentVersionName = currentVersionName;
	}
	
	@XStreamAlias("tsm:CurrentVersionCode")
	private String CurrentVersionCode;

	public String getCurrentVersionCode() {
		return CurrentVersionCode;
	}

	public void setCurrentVersionCode(String currentVersionCode) {
		CurrentVersionCode = currentVersionCode;
	}
	
	@XStreamAlias("tsm:LatestVersionName")
	private String LatestVersionName;

	public String getLatestVersionName() {
		return LatestVersionName;
	}

	public void setLatestVersionName(String latestVersionName) {
		LatestVersionName = latestVersionName;
	}
	
	@XStreamAlias("tsm:LatestVersionCode")
	private String LatestVersionCode;

	public String getLatestVersionCode() {
		return LatestVersionCode;
	}

	public void setLatestVersionCode(String latestVersionCode) {
		LatestVersionCode = latestVersionCode;
	}
	
	public String getAppUpdateInfo() {
		return AppUpdateInfo;
	}

	public void setAppUpdateInfo(String appUpdateInfo) {
		AppUpdateInfo = appUpdateInfo;
	}

	public String getIsRecommand() {
		return IsRecommand;
	}

	public void setIsRecommand(String isRecommand) {
		IsRecommand = isRecommand;
	}

	public String getFullCardURL() {
		return FullCardURL;
	}

	public void setFullCardURL(String fullCardURL) {
		FullCardURL = fullCardURL;
	}

	public String getGroupAID() {
		return GroupAID;
	}

	public void setGroupAID(String groupAID) {
		GroupAID = groupAID;
	}

	public String getAppletAID() {
		return AppletAID;
	}

	public void setAppletAID(String appletAID) {
		AppletAID = appletAID;
	}

	public String getSpNo() {
		return SpNo;
	}

	public void setSpNo(String spNo) {
		SpNo = spNo;
	}

	/**
	 * Leaves every field null except the PictureURLList holder created at its declaration.
	 */
	public AppInfo() {
	}

	public String getProgressPercent() {
		return ProgressPercent;
	}

	public void setProgressPercent(String progressPercent) {
		ProgressPercent = progressPercent;
	}

	/**
	 * Returns the nested object itself, so edits made through it change this AppInfo's data.
	 */
	public ClientInfo getClientInfo() {
		return ClientInfo;
	}

	public String getAppAID() {
		return AppAID;
	}

	public String getAppType() {
		return AppType;
	}

	public void setAppType(String appType) {
		AppType = appType;
	}

	public String getAppSpURL() {
		return AppSpURL;
	}

	public void setAppSpURL(String appSpURL) {
		AppSpURL = appSpURL;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getAppMark() {
		return AppMark;
	}

	public void setAppMark(String appMark) {
		AppMark = appMark;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public String getAppDesc() {
		return AppDesc;
	}

	public void setAppDesc(String appDesc) {
		AppDesc = appDesc;
	}

	public String getAppProvider() {
		return AppProvider;
	}

	public void setAppProvider(String appProvider) {
		AppProvider = appProvider;
	}

	public String getAppDownloadCount() {
		return AppDownloadCount;
	}

	public void setAppDownloadCount(String appDownloadCount) {
		AppDownloadCount = appDownloadCount;
	}

	public String getAppStatus() {
		return AppStatus;
	}

	public void setAppStatus(String appStatus) {
		AppStatus = appStatus;
	}

	public String getAppIssuingDate() {
		return AppIssuingDate;
	}

	public void setAppIssuingDate(String appIssuingDate) {
		AppIssuingDate = appIssuingDate;
	}

	public String getAppCharge() {
		return AppCharge;
	}

	public void setAppCharge(String appCharge) {
		AppCharge = appCharge;
	}

	public SpaceInfo getSpaceInfo() {
		return SpaceInfo;
	}

	public void setSpaceInfo(SpaceInfo spaceInfo) {
		SpaceInfo = spaceInfo;
	}

	public String getCommentTotalCount() {
		return commentTotalCount;
	}

	public void setCommentTotalCount(String commentTotalCount) {
		this.commentTotalCount = commentTotalCount;
	}

	public String getCountGrade() {
		return countGrade;
	}

	public void setCountGrade(String countGrade) {
		this.countGrade = countGrade;
	}

	public String getOperation() {
		return Operation;
	}

	public void setOperation(String operation) {
		Operation = operation;
	}

	/**
	 * Replaces the nested reference; passing null detaches it, and later getClientInfo calls
	 * return null.
	 */
	public void setClientInfo(ClientInfo clientInfo) {
		ClientInfo = clientInfo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAppClassifyID() {
		return AppClassifyID;
	}

	public void setAppClassifyID(String appClassifyID) {
		AppClassifyID = appClassifyID;
	}

	public String getSmallCardURL() {
		return SmallCardURL;
	}

	public void setSmallCardURL(String smallCardURL) {
		SmallCardURL = smallCardURL;
	}

	/**
	 * Reads through the holder's getPictureList, so the result is whatever list the holder keeps
	 * at the time.
	 */
	public ArrayList<String> getPictureURLList() {
		return PictureURLList.getPictureList();
	}

	/**
	 * Hands the list to the holder through setPictureList instead of replacing the holder field.
	 */
	public void setPictureURLList(ArrayList<String> pictureURLList) {
		PictureURLList.setPictureList(pictureURLList);
	}

	public String getAppLogoURL() {
		return AppLogoURL;
	}

	public void setAppLogoURL(String appLogoURL) {
		AppLogoURL = appLogoURL;
	}

	public String getAppCardStyle() {
		return AppCardStyle;
	}

	public void setAppCardStyle(String appCardStyle) {
		AppCardStyle = appCardStyle;
	}

	public String getAppShowURL() {
		return AppShowURL;
	}

	public void setAppShowURL(String appShowURL) {
		AppShowURL = appShowURL;
	}

	public SDInfo getSDInfo() {
		return SDInfo;
	}

	public void setSDInfo(SDInfo sDInfo) {
		SDInfo = sDInfo;
	}

	public IndustryInfo getIndustryInfo() {
		return IndustryInfo;
	}

	public void setIndustryInfo(IndustryInfo industryInfo) {
		IndustryInfo = industryInfo;
	}

	public String getIsUpdatable() {
		return isUpdatable;
	}

	/**
	 * Writes only this level's isUpdatable; the isUpdatable values inside ClientInfo are not
	 * affected.
	 */
	public void setIsUpdatable(String isUpdatable) {
		this.isUpdatable = isUpdatable;
	}

}
