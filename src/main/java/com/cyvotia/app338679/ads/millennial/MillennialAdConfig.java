package com.cyvotia.app338679.ads.millennial;

import java.util.Hashtable;

/**
 * Holds the values passed to the MMAdView constructor.
 */
public final class MillennialAdConfig {
	
	private String apid;
	private String adType;
	/**
	 * No setter exists, so getAdId always returns -1.
	 */
	private int adId = -1;
	private Hashtable metadata;
	private boolean enabled = false;
	
	/**
	 * @return the apid
	 */
	public final String getApid() {
		return apid;
	}
	/**
	 * @param apid the apid to set
	 */
	public final void setApid(String apid) {
		this.apid = apid;
	}
	/**
	 * @return the adType
	 */
	public final String getAdType() {
		return adType;
	}
	/**
	 * @param adType the adType to set
	 */
	public final void setAdType(String adType) {
		this.adType = adType;
	}
	/**
	 * @return the adId
	 */
	public final int getAdId() {
		return adId;
	}
	/**
	 * @return the metadata
	 */
	public final Hashtable getMetadata() {
		// Returns the stored table itself, so later changes by the caller show through.
		return metadata;
	}
	/**
	 * @param metadata the metadata to set
	 */
	public final void setMetadata(Hashtable metadata) {
		this.metadata = metadata;
	}
	/**
	 * Marks this config as enabled.
	 */
	public final void enable() {
		// Only flips the flag; no getter reads it.
		this.enabled = true;
	}
	
}
