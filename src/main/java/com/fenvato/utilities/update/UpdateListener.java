package com.fenvato.utilities.update;

/**
 * Callbacks from an update check to its caller.
 */
public interface UpdateListener {
	
	/**
	 * Receives the version code the user agreed to update to.
	 */
	public void onSureClickForUpdate(int versionCode);
	
	public void onIsHaveNewVersion(boolean isHaveNewVersion);
}
