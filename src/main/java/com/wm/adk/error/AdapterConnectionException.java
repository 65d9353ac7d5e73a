package com.wm.adk.error;

import com.wm.data.IData;

/**
 * An AdapterException for a lost connection to the resource; a listener restarts on it.
 */
public class AdapterConnectionException extends AdapterException {

	private static final long serialVersionUID = 1L;

	public AdapterConnectionException(String bundle, String code, String[] substitutions, IData pipeline, Throwable cause) {
		super(bundle, code, substitutions, pipeline, cause);
	} // end AdapterConnectionException(String, String, String[], IData, Throwable)

} // end class AdapterConnectionException
