package com.wm.adk.error;

import com.wm.data.IData;
import com.wm.pkg.art.error.DetailedException;

/**
 * An adapter's error: its code is "major.minor", such as "114.530", and its message the bundle's
 * text for that code with the substitutions filled in. It keeps the cause and the pipeline.
 */
public class AdapterException extends DetailedException {

	private static final long serialVersionUID = 1L;

	/**
	 * The pipeline the error happened on, or null.
	 */
	private final IData pipeline;

	/**
	 * @param bundle the bundle that holds the code's text, such as ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR
	 * @param code the code, "major.minor"
	 */
	public AdapterException(String bundle, String code, String[] substitutions, IData pipeline, Throwable cause) {
		this(Integer.parseInt(code.substring(0, code.indexOf('.'))),
		     Integer.parseInt(code.substring(code.indexOf('.') + 1)),
		     substitutions, bundle, pipeline, cause);
	} // end AdapterException(String, String, String[], IData, Throwable)


	public AdapterException(int major, int minor, String[] substitutions, String bundle, IData pipeline, Throwable cause) {
		super(major, minor, substitutions, bundle, cause);
		this.pipeline = pipeline;
	} // end AdapterException(int, int, String[], String, IData, Throwable)


	/**
	 * @return the pipeline the error happened on, or null
	 */
	public IData getPipeline() {
		return pipeline;
	} // end getPipeline()

} // end class AdapterException
