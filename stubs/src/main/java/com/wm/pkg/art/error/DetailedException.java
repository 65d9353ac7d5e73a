// Stands in for the adapter runtime's error type: an error with a code "major.minor" and a message
// from a resource bundle.
package com.wm.pkg.art.error;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.resource.ResourceException;

/**
 * An error whose code is "major.minor" and whose message is the bundle's text for that code, with
 * the arguments filled in; where the bundle has no text, the code and the arguments.
 */
public class DetailedException extends ResourceException {

    private static final long serialVersionUID = 1L;

    private final String text;

    public DetailedException(int major, int minor, String[] args, String bundle, Throwable cause) {
        super((String) null, major + "." + minor);
        text = message(major + "." + minor, args, bundle);
        if (cause != null) {
            initCause(cause);
        }
    }

    public DetailedException(int major, int minor, String[] args, String bundle) {
        this(major, minor, args, bundle, null);
    }

    public DetailedException(int major, int minor, String bundle) {
        this(major, minor, null, bundle, null);
    }

    /**
     * @return the bundle's text for the code, without the code
     */
    @Override
    public String getMessage() {
        return text;
    }

    private static String message(String code, String[] args, String bundle) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(code), (Object[]) args);
        } catch (RuntimeException noText) {
            return (args == null) ? code : code + " " + Arrays.toString(args);
        }
    }
}
