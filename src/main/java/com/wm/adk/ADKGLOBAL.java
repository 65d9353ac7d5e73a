package com.wm.adk;

/**
 * Names that the whole library shares.
 */
public class ADKGLOBAL {

	/**
	 * What an AdapterException resolves a code such as "114.530" against: the name of the
	 * library's message bundle.
	 */
	public static final String ERROR_RESOURCE_BUNDLE_MGR = "com.wm.adk.ADKMessages";

	/**
	 * Returns the name of the bundle that holds the adapter-level messages, such as 114.505.
	 *
	 * @return the bundle's name
	 */
	public static String getAdapterResourceBundleName() {
		return ERROR_RESOURCE_BUNDLE_MGR;
	} // end getAdapterResourceBundleName()

} // end class ADKGLOBAL
