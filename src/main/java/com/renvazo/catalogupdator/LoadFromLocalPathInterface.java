package com.renvazo.catalogupdator;

/*//	------------------	------------------	------------------
 * Interface used for calling methods in parent object 
 *//*	------------------	------------------	------------------
 * 
 */

public interface LoadFromLocalPathInterface {

	/**
	 * Called after the unzip step reports back. It is not called when copying the asset fails.
	 */
	public void backFromHtdocsDeploy();
}
