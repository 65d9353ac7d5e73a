package com.wm.adk.cci.record;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.data.IDataUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.resource.cci.MappedRecord;

/**
 * Represents both the Record and MappedRecord/Map CCI objects. This is possible since IData 
 * inherently supports heterogeneous indexed and hashed collections. See the CCI documentation for method
 * descriptions.
 */
public class WmRecord implements MappedRecord, IData {

	private static final long serialVersionUID = 4798605690985045166L;

	/**
	 * Name of the record. See getRecordName (from the Common Client Interface/CCI)
	 */
	protected String recordName;

	/**
	 * Descriptive text about this record. See getRecordShortDescription (from the Common Client Interface/CCI)
	 */
	protected String shortDescription;

	/**
	 * Our heterogeneous collection object. See the IData Java API doc.
	 */
	protected IData iData;
	
	/**
	 * The map methods share this cursor, and each one that moves it returns it to an unpositioned
	 * state before returning.
	 */
	protected IDataCursor recordIDataCursor = null;
	
	/**
	 * True exactly when iData and recordIDataCursor are set. When false, the cursor getters, get
	 * and remove return null, while put throws.
	 */
	private boolean hasValidIData = false;


	/**
	 * (Outer)Constructor for the WmRecord interface.
	 */
	public WmRecord(String name, String shortDescription, IData iData) {
		// (Re)store the record name.
		this.recordName = name;

		// (Re)store the record short description.
		this.shortDescription = shortDescription;

		// A null IData is replaced by an empty one, so a new record always starts with a valid
		// cursor; only setIData(null) or destroy() clears it.
		if (iData == null) {
			iData = IDataFactory.create();
		}

		// (Re)store our heterogeneous collection object.
		setIData(iData);

	} // end Outer WmRecord(String, String, IData)
	
	
	/**
	 * Creates an unnamed record backed by a new, empty IData.
	 */
	public static WmRecord create() {
		return new WmRecord(null, null, null);
	} // end WmRecord create()


	/**
	 * Creates a new WmRecord with this record's name and short description
	 * that shares this record's underlying IData instance.
	 *
	 * @return a cloned instance of this WmRecord
	 */
	public Object clone() {
		// The clone shares this IData, so entries changed through either record show in both; each
		// record keeps its own cursor.
		return new WmRecord(recordName, shortDescription, iData);
	} // end clone()


	/**
	 * Releases the cursor and drops the underlying IData.
	 */
	public void destroy() {
		if (recordIDataCursor != null) {
			recordIDataCursor.destroy();
			recordIDataCursor = null;
		} // end if (recordIDataCursor != null)

		// Only the reference is dropped; the entries stay in the IData, which a clone may still be
		// using.
		iData = null;
		hasValidIData = false;
	} // end destroy()


	/**
	 * Relies on destroy being callable twice: a second call finds no cursor and only resets the
	 * fields.
	 */
	public void finalize() throws Throwable {
		destroy();
	} // end finalize()
	
	
	public IData getIData() {
		return iData;
	} // end getIData()


	/**
	 * Replaces the underlying IData and opens a new cursor on it.
	 */
	public void setIData(IData iData) {
		// The old cursor is destroyed first so that replacing the IData does not leave it open.
		if (recordIDataCursor != null) {
			recordIDataCursor.destroy();
			recordIDataCursor = null;
		} // end if (recordIDataCursor != null)

		this.iData = iData;
		if (this.iData == null) {
			recordIDataCursor = null;
			hasValidIData = false;
		} else {
			recordIDataCursor = iData.getCursor();
			hasValidIData = true;
		} // end if (this.iData == null)

	}  // end setIData(IData iData)


	/**
	 * ************** IData interface methods (each is a simple pass-thru) ***
	 */
	public IDataCursor getCursor() {
		// Each call returns a fresh cursor from the IData, apart from recordIDataCursor, so using
		// it does not move the cursor the map methods share.
		if (hasValidIData) return iData.getCursor();
		return null;
	} // end getCursor()


	public IDataHashCursor getHashCursor() {
		if (hasValidIData) return iData.getHashCursor();
		return null;
	} // end getHashCursor()


	public IDataIndexCursor getIndexCursor() {
		if (hasValidIData) return iData.getIndexCursor();
		return null;
	} // end getIndexCursor()


	public IDataTreeCursor getTreeCursor() {
		if (hasValidIData) return iData.getTreeCursor();
		return null;
	} // end getTreeCursor()


	public IDataSharedCursor getSharedCursor() {
		if (hasValidIData) return iData.getSharedCursor();
		return null;
	} // end getSharedCursor()


	/**
	 * ************** WmRecord interface methods *****************************
	 */

	/**
	 * Returns the name for this Record instance.
	 *
	 * @return the name for this Record instance.
	 */
	public String getRecordName() {
		return recordName;
	} // end getRecordName()


	/**
	 * Sets the name for this Record instance.
	 *
	 * @param  name This Record instance's name.
	 */
	public void setRecordName(String name) {
		recordName = name;
	} // end setRecordName()


	/**
	 * Gets the short description of name for this Record instance.
	 *
	 * @return the short description of name for this Record instance.
	 */
	public String getRecordShortDescription() {
		return shortDescription;
	} // end getRecordShortDescription()


	/**
	 * Sets the short description for this Record instance.
	 *
	 * @param description The short description of this Record instance.
	 */
	public void setRecordShortDescription(String description) {
		shortDescription = description;
	} // end setRecordShortDescription(String description)


	// implementation of MappedRecord interface

	public Set<Object> keySet() {
		// The views are built on the IData held at call time; a later setIData does not retarget
		// them.
		return new IDataKeySet(iData);
	}


	public Collection<Object> values() {
		return new IDataValueCollection(iData);
	}


	public Set<Object> entrySet() {
		return new RecordEntrySet(iData);
	}


	public boolean isEmpty() {
		return IDataHelper.isEmpty(recordIDataCursor);
	} // end isEmpty()


	/**
	 *  Deletes/removes all key/value pairs from this map.
	 *
	 * @see IDataHelper#clear(IDataCursor)
	 */
	public void clear() {
		IDataHelper.clear(recordIDataCursor);
	} // end clear()


	/**
	 *  Returns the count of key/value pairs for this map.
	 *
	 * @return the count of key/value pairs for this map.
	 * @see IDataHelper#size(IDataCursor)
	 */
	public int size() {
		return IDataHelper.size(recordIDataCursor);

	}


	public Object remove(Object key) {
		Object val = null;
		if (hasValidIData) {
			// Only the first entry under this key is removed; later duplicates stay. A non-String
			// key fails the cast with ClassCastException.
			if (recordIDataCursor.first((String)key)) {
				// The value is returned after RecordUtils.valueToRecord, the same conversion that
				// get and put apply.
				val = RecordUtils.valueToRecord(recordIDataCursor.getValue());
				recordIDataCursor.delete();
			} else { // if recordIDataCursor.first((String)key)
				IDataHelper.unPositionCursor(recordIDataCursor);
			} // end if recordIDataCursor.first((String)key)
		} // end if (hasValidIData)

		return val;
	} // end remove(Object key)


	public boolean containsKey(Object key) {
		boolean containsKey = hasValidIData && recordIDataCursor.first((String)key);
		IDataHelper.unPositionCursor(recordIDataCursor);
		return containsKey;
	} // end containsKey(Object key)


	public boolean containsValue(Object value) {
		boolean containsValue = RecordUtils.recordContainsValue(recordIDataCursor, value);
		IDataHelper.unPositionCursor(recordIDataCursor);
		return containsValue;
	} // end containsValue(Object value)


	public Object get(Object key) {
		Object value = null;

		if (hasValidIData) {
			if (recordIDataCursor.first((String)key)) {
				value = RecordUtils.valueToRecord(recordIDataCursor.getValue());
			} // end if recordIDataCursor.first((String)key)

			IDataHelper.unPositionCursor(recordIDataCursor);
		} //end if (hasValidIData)

		return value;
	} // end get(Object key)


	/**
	 * Associates the specified value with the specified key in this map. If the map
	 * previously contained a mapping for this key, the old value is replaced.
	 */
	public Object put(Object key, Object value) {
		// Unlike get and remove, which return null when there is no IData, put fails here.
		if (!hasValidIData) {
			throw new IllegalArgumentException();
		} // end if (!hasValidIData)

		String keyString = (String) key;
		Object oldValue = null;
		
		// An existing key is replaced in place at its first occurrence, keeping its position; a
		// new key is appended after the last entry, so insertion order is kept.
		if (recordIDataCursor.first(keyString)) {
			oldValue = RecordUtils.valueToRecord(recordIDataCursor.getValue());
			recordIDataCursor.setValue(value);
		} else { // if recordIDataCursor.first(keyString)
			recordIDataCursor.last();
			recordIDataCursor.insertAfter(keyString, value);
		} // end if recordIDataCursor.first(keyString)

		IDataHelper.unPositionCursor(recordIDataCursor);

		// Null for a new key; otherwise the converted previous value.
		return oldValue;
	} // end put(Object key, Object value)


	public void putAll(Map recordImpl) {
		// Any Map other than a WmRecord fails this cast. Unlike Map.putAll, the existing entries
		// are cleared first, so the result replaces rather than merges.
		WmRecord src = (WmRecord) recordImpl;

		/*
		 * Clear the "current" value of the record's underlying IData.
		 */
		clear();

		/*
		 * Copy the source record's underlying IData into ours.
		 */
		IDataUtil.copy(src.iData, iData);

	} // end putAll(Map recordImpl)
	

	/**
	 * Two WmRecords are equal when their names, short descriptions and
	 * underlying IData objects are equal. Any other IData is compared
	 * against this record's underlying IData.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true; // same object.
		} // end if (this == o)

		/*
		 * Check for both "our" record and *any* implementation of an IData object.
		 */
		if (o instanceof WmRecord) {
			WmRecord that = (WmRecord) o;

			// Names and descriptions compare null-safely: two nulls count as equal, and a null
			// never matches a non-null.
			return ((this.recordName == that.recordName) ||
			        (this.recordName != null && that.recordName != null &&
			         this.recordName.equals(that.recordName))) &&
			         
			       ((this.shortDescription == that.shortDescription) ||
			        (this.shortDescription != null &&
			         that.shortDescription != null && this.shortDescription.equals(that.shortDescription))) &&
			         
			       ((this.iData == that.iData) ||
			        (this.iData != null && that.iData != null &&
			         this.iData.equals(that.iData)));

		} // end if (o instanceof WmRecord)

		else if (o instanceof IData) {
			// A bare IData is compared with the contents only; name and description play no part.
			return ((o == this.iData) || (o.equals(this.iData)));

		} // end if (o instanceof IData)

		else {
			return false;
		} // end if ()

	} // end equals(Object o)


	/**
	 * The hash code of the underlying IData, so records that are equal, and a record and a bare
	 * IData that it equals, hash alike.
	 */
	public int hashCode() {
		return (iData == null) ? 0 : iData.hashCode();
	} // end hashCode()


	// Typed convenience methods.

	/**
	 * Stores an int value under the given key.
	 *
	 * @param key the key
	 * @param value int
	 */
	public void put(Object key, int value) {
		// The typed puts box the value and go through put, so the replacement and append rules are
		// the same.
		put(key, Integer.valueOf(value));
	} // end put(Object key, int value)


	/**
	 * Return an int representation of the object at key. Throw Exceptions if invalid type.
	 *
	 * @param key the key of value to get
	 * @return int represenation of value at key
	 * @throws NumberFormatException
	 * @throws AdapterException
	 */
	public int getInt(Object key) throws NumberFormatException, AdapterException {
		Object obj = get(key);

		int returnVal = 0;

		// A Number is narrowed with intValue: Double 2.9 gives 2, and Long 3000000000 wraps to
		// -1294967296.
		if (obj instanceof Number) {
			Number number = (Number) obj;
			returnVal = number.intValue();
		} else if (obj instanceof String) {
			// Strings must be plain integers: "2.9" or " 5" throws NumberFormatException.
			returnVal = Integer.parseInt((String) obj);
		} else {
			// A missing key or null value raises 114.504; any other type raises 114.503 naming
			// that type.
			String[] substitutions;

			if (obj != null) {
				substitutions = new String[] {key.toString(), "Integer", obj.getClass().getName()};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503", substitutions, null, null);
			} else {
				substitutions = new String[] {key.toString(), "Integer"};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504", substitutions, null, null);
			} // end if (obj != null)
		} // end if (obj instanceof Number)

		return returnVal;

	} // end getInt(Object key)


	/**
	 * Stores a float value under the given key.
	 *
	 * @param key the key
	 * @param value float
	 */
	public void put(Object key, float value) {
		put(key, Float.valueOf(value));
	} // end put(Object key, float value)


	/**
	 * Return a float representation of the object at key. Throw Exceptions if invalid type.
	 *
	 * @param key the key of value to get
	 * @return float represenation of value at key
	 * @throws NumberFormatException
	 * @throws AdapterException
	 */
	public float getFloat(Object key) throws NumberFormatException, AdapterException {
		Object obj = get(key);

		float returnVal = 0;

		// Number values go through floatValue, so a Double can lose precision; strings follow
		// Float.parseFloat.
		if (obj instanceof Number) {
			Number number = (Number) obj;
			returnVal = number.floatValue();
		} else if (obj instanceof String) {
			returnVal = Float.parseFloat((String) obj);
		} else {
			String[] substitutions;

			if (obj != null) {
				substitutions = new String[] {key.toString(), "Float", obj.getClass().getName()};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503", substitutions, null, null);
			} else {
				substitutions = new String[] {key.toString(), "Float"};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504", substitutions, null, null);
			} // end if (obj != null)
		} // end if (obj instanceof Number)

		return returnVal;

	} // end getFloat(Object key)


	/**
	 * Stores a double value under the given key.
	 *
	 * @param key the key
	 * @param value double
	 */
	public void put(Object key, double value) {
		put(key, Double.valueOf(value));
	}


	/**
	 * Return a double representation of the object at key. Throw Exceptions if invalid type.
	 *
	 * @param key the key of value to get
	 * @return double represenation of value at key
	 * @throws NumberFormatException
	 * @throws AdapterException
	 */
	public double getDouble(Object key) throws NumberFormatException, AdapterException {
		Object obj = get(key);

		double returnVal = 0;

		if (obj instanceof Number) {
			Number number = (Number) obj;
			returnVal = number.doubleValue();
		} else if (obj instanceof String) {
			returnVal = Double.parseDouble((String) obj);
		} else {
			String[] substitutions;

			if (obj != null) {
				substitutions = new String[] {key.toString(), "Double", obj.getClass().getName()};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503", substitutions, null, null);
			} else {
				substitutions = new String[] {key.toString(), "Double"};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504", substitutions, null, null);
			} // end if (obj != null)
		} // end if (obj instanceof Number)

		return returnVal;

	} // end getDouble(Object key)


	/**
	 * Stores a long value under the given key.
	 *
	 * @param key the key
	 * @param value long
	 */
	public void put(Object key, long value) {
		put(key, Long.valueOf(value));
	} // end put(Object key, long value)

	
	/**
	 * Return a long representation of the object at key. Throw Exceptions if invalid type.
	 *
	 * @param key the key of value to get
	 * @return long represenation of value at key
	 * @throws NumberFormatException
	 * @throws AdapterException
	 */
	public long getLong(Object key) throws NumberFormatException, AdapterException {
		Object obj = get(key);
		long returnVal = 0;

		if (obj instanceof Number) {
			Number number = (Number) obj;
			// Narrowed with longValue: Double 2.9 gives 2, while the string "2.9" throws
			// NumberFormatException.
			returnVal = number.longValue();
		} else if (obj instanceof String) {
			returnVal = Long.parseLong((String) obj);
		} else {
			String[] substitutions;

			if (obj != null) {
				substitutions = new String[] {key.toString(), "Long", obj.getClass().getName()};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503", substitutions, null, null);
			} else {
				substitutions = new String[] {key.toString(), "Long"};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504", substitutions, null, null);
			} // end if (obj != null)
		} // end if (obj instanceof Number)

		return returnVal;
	} // end getLong(Object key)


	/**
	 * Stores a short value under the given key.
	 *
	 * @param key the key
	 * @param value short
	 */
	public void put(Object key, short value) {
		put(key, Short.valueOf(value));
	} // end put(Object key, short value)


	/**
	 * Return a short representation of the object at key. Throw Exceptions if invalid type.
	 *
	 * @param key the key of value to get
	 * @return short represenation of value at key
	 * @throws NumberFormatException
	 * @throws AdapterException
	 */
	public short getShort(Object key) throws NumberFormatException, AdapterException {
		Object obj = get(key);

		short returnVal = 0;

		if (obj instanceof Number) {
			Number number = (Number) obj;
			// shortValue keeps the low 16 bits, so Integer 40000 becomes -25536. A string out of
			// range, such as "40000", throws NumberFormatException instead.
			returnVal = number.shortValue();
		} else if (obj instanceof String) {
			returnVal = Short.parseShort((String) obj);
		} else {
			String[] substitutions;

			if (obj != null) {
				substitutions = new String[] {key.toString(), "Short", obj.getClass().getName()};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503", substitutions, null, null);
			} else {
				substitutions = new String[] {key.toString(), "Short"};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504", substitutions, null, null);
			} // end if (obj != null)
		} // end if (obj instanceof Number)

		return returnVal;

	} // end getShort(Object key)


	/**
	 * Return BigDecimal representation of the object at key. Throw Exceptions if invalid type.
	 *
	 * @param key the key of value to get
	 * @return BigDecimal represenation of value at key
	 * @throws NumberFormatException
	 * @throws AdapterException
	 */
	public BigDecimal getBigDecimal(Object key) throws NumberFormatException, AdapterException {
		Object obj = get(key);

		BigDecimal returnVal = null;

		// Only an actual BigDecimal or a String is accepted; an Integer or Double at this key
		// raises 114.503, unlike in the primitive getters.
		if (obj instanceof BigDecimal) {
			returnVal = (BigDecimal) obj;
		} else if (obj instanceof String) {
			returnVal = new BigDecimal((String) obj);
		} else {
			String[] substitutions;

			if (obj != null) {
				substitutions = new String[] {key.toString(), "BigDecimal", obj.getClass().getName()};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503", substitutions, null, null);
			} else {
				substitutions = new String[] {key.toString(), "BigDecimal"};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504", substitutions, null, null);
			} // end if (obj != null)
		} // end if (obj instanceof String)

		return returnVal;

	} // end getBigDecimal(Object key)


	/**
	 * Return BigInteger representation of the object at key. Throw Exceptions if invalid type.
	 *
	 * @param key the key of value to get
	 * @return BigInteger represenation of value at key
	 * @throws NumberFormatException
	 * @throws AdapterException
	 */
	public BigInteger getBigInteger(Object key) throws NumberFormatException, AdapterException {
		Object obj = get(key);

		BigInteger returnVal = null;

		// As in getBigDecimal, a Long or Integer stored here raises 114.503 rather than being
		// converted.
		if (obj instanceof BigInteger) {
			returnVal = (BigInteger) obj;
		} else if (obj instanceof String) {
			returnVal = new BigInteger((String) obj);
		} else {
			String[] substitutions;

			if (obj != null) {
				substitutions = new String[] {key.toString(), "BigInteger", obj.getClass().getName()};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503", substitutions, null, null);
			} else {
				substitutions = new String[] {key.toString(), "BigInteger"};
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504", substitutions, null, null);
			} // end if (obj != null)
		} // end if (obj instanceof String)

		return returnVal;

	} // end getBigInteger(Object key)
	
} // end public class WmRecord implements MappedRecord, IData
