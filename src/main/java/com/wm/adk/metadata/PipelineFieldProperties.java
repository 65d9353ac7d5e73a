package com.wm.adk.metadata;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.util.Values;

/**
 * Properties of a pipeline field.
 */
public class PipelineFieldProperties extends PipelineVariableProperties 
{
    /**
     * Specifies that a (String) field is a Text field.
     */
    public static final int DT_TEXT_FIELD = 1;
    /**
     * Specifies that a (String) field is a Password field.
     */
    public static final int DT_PASSWORD = 2;
    /**
     * Specifies that a (String) field is a Large Editor field.
     */
    public static final int DT_LARGE_EDITOR = 3;
    /**
     * Specifies that a (String) field is a Pick List field.
     */
    public static final int DT_PICK_LIST = 4;

    PipelineFieldProperties(NSField field) 
    {
        super(field);
    }

    /**
     * Retrieves the display type.  The constant value returned indicates the 
     * type of field & the style in which it will be displayed in the 
     * client user interface.  Possible values are: DT_TEXT_FIELD, DT_PASSWORD, DT_LARGE_EDITOR, DT_PICK_LIST
     * @return the display type constant, or null if the field is not a scalar String.
     */
    public Integer getStringDisplayType() 
    {        
        // Only a scalar String field (FIELD_STRING, no dimensions) gets a display type. Lists and
        // other types give null.
        Values hints = _field.getHints();
                
        if( _field.getType() == NSField.FIELD_STRING && _field.getDimensions() == 0) {
            if (hints != null) {
                // The large-editor hint is checked first, so a field hinted as both large editor
                // and password reports DT_LARGE_EDITOR. A hint counts only if it equals "true"
                // exactly; "TRUE" is ignored.
                String tmpHintsString = hints.getString("field_largerEditor");
                                
                if( tmpHintsString != null && tmpHintsString.equals("true") ) {
                    return Integer.valueOf(DT_LARGE_EDITOR);
                } else {
                    tmpHintsString = hints.getString("field_password");
                                        
                    if( tmpHintsString != null && tmpHintsString.equals("true") ) {
                        return Integer.valueOf(DT_PASSWORD);
                    }
                }
            }
                        
            // A pick list is reported only when no hint matched and string options exist.
            if (_field.getStringOptions() != null)
                return Integer.valueOf(DT_PICK_LIST);
            else
                return Integer.valueOf(DT_TEXT_FIELD);
            
        }
                
        return null;
    }
        
    /**
     * Retrieves a pick list for a given String field variable.
     * @return the array of value choices, or null if not aplicable.
     */
    public String[] getPickListChoices() 
    {
        return _field.getStringOptions();
    }
    
    /**
     * Returns the content type of this pipeline field.
     * @return The content type as a <code>ContentType</code>
     * object or <code>null</code> if the pipeline field does not have
     * an associated Datatype.
     */
    public ContentType getContentType()
    {
        ContentType result = null;
        Object serverType = _field.getContentType();
        // A content type that is not a Datatype also gives null.
        if (serverType != null && serverType instanceof Datatype) {
        	result = new ContentType((Datatype)serverType);
        }
        
        return result;
    }
}
