package com.fenvato.utilities.update;

/**
 * Callbacks from an update check to its caller.
 */
public interface UpdateListener {
	
	/**
	 * Receives the new version's is_upgrade flag, above 0 when the update is forced.
	 */
	public void onSureClickForUpdate(int is_upgrade);
	
	public void onIsHaveNewVersion(boolean isHaveNewVersion);
}
