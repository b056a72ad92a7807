/*
 * String-keyed store of typed values (float, int, string or boolean) that serializes to and from a
 * flat JSON object. Getters with a default store that default when the key is missing and return
 * it unchanged on a type mismatch, while getters without one throw RuntimeException through error
 * on a missing key or wrong type.
 */
package com.me.bubengine;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class ValueMap implements Json.Serializable  {

	private static class Value {
		/**
		 * NUMBER is never given to a Value; it only names the int-or-float request in error
		 * messages.
		 */
		public static enum Type {FLOAT, INT, STRING, BOOL, NUMBER};
		public Float mFloat;
		public Integer mInt;
		public String mString;
		public Boolean mBool;
		public Type mType;

		public Value(float f) {
			mFloat = new Float(f);
			mType = Type.FLOAT;
		}

		public Value(int i) {
			mInt = new Integer(i);
			mType = Type.INT;
		}

		public Value(String str) {
			mString = str;
			mType = Type.STRING;
		}

		public Value(boolean bool) {
			mBool = bool;
			mType = Type.BOOL;
		}
		
		public boolean isFloat() {
			return mType == Type.FLOAT;
		}

		public boolean isInt() {
			return mType == Type.INT;
		}
		
		public boolean isString() {
			return mType == Type.STRING;
		}
		
		public boolean isBool() {
			return mType == Type.BOOL;
		}
		
		/**
		 * A type mismatch yields the caller's default, not a conversion.
		 */
		float asFloat(float def) {
			return isFloat() ? mFloat.floatValue() : def;
		}

		int asInt(int def) {
			return isInt() ? mInt.intValue() : def;
		}

		String asString(String def) {
			return isString() ? mString : def;
		}
		
		boolean asBool(boolean def) {
			return isBool() ? mBool.booleanValue() : def;
		}
		
	}

	private Map<String, Value> mMap;

	public ValueMap() {
		mMap = new HashMap<String, Value>();
	}
	
	/**
	 * Each strict getter calls this only once a missing key or wrong type is known, so in those
	 * calls it always throws.
	 */
	public void error(String name, Value value, Value.Type requestedType) {
		if (value == null) {throw new RuntimeException("Requested unregisted value '" + name + "'");}
		if (value.mType != requestedType) {throw new RuntimeException("Value '" + name + "'is a " + value.mType + ", not a " + requestedType);}
	}

	public void append(ValueMap other) {
		// Entries from other replace same-named ones here.
		mMap.putAll(other.mMap);
	}

	public void put(String name, float val) {
		mMap.put(name, new Value(val));
	}

	public void put(String name, int val) {
		mMap.put(name, new Value(val));
	}

	public void put(String name, String val) {
		mMap.put(name, new Value(val));
	}

	public void put(String name, boolean val) {
		mMap.put(name, new Value(val));
	}
	
	public int getInt(String name, int def) {
		Value val = mMap.get(name);
		if (val == null) {
			// Storing the default means a later strict getInt on this name succeeds; a key of
			// another type is left as is and def is returned.
			val = new Value(def);
			mMap.put(name, val);
		}
		return val.asInt(def);
	}
	
	public int getInt(String name) {
		Value val = mMap.get(name);
		if (val == null || val.mType != Value.Type.INT) {error(name, val, Value.Type.INT);}
		// Reached only with an INT value, since error has thrown otherwise.
		return val.asInt(0);
	}

	public float getFloat(String name, float def) {
		Value val = mMap.get(name);
		if (val == null) {
			val = new Value(def);
			mMap.put(name, val);
		}
		return val.asFloat(def);
	}
	
	public float getFloat(String name) {
		Value val = mMap.get(name);
		if (val == null || val.mType != Value.Type.FLOAT) {error(name, val, Value.Type.FLOAT);}
		return val.asFloat(0);
	}

	public float getNumber(String name, float def) {
		Value val = mMap.get(name);
		if (val == null) {
			val = new Value(def);
			mMap.put(name, val);
		}
		
		// Ints widen to float; a missing key stores def as a float entry, and a string or boolean
		// entry returns def.
		if(val.isFloat())
			def = val.mFloat;
			
		else if(val.isInt())
			def = (float)val.mInt;
		
		return def;
	}
	
	public float getNumber(String name) {
		Value val = mMap.get(name);
		if (val == null || (val.mType != Value.Type.FLOAT && val.mType != Value.Type.INT)) {error(name, val, Value.Type.NUMBER);}
		// Ints come back widened to float; the 0.0f branch is not reached after the check above.
		return val.isFloat() ? val.mFloat.floatValue() : (val.isInt() ? val.mInt.intValue() : 0.0f);
	}

	public String getString(String name, String def) {
		Value val = mMap.get(name);
		// A null default is stored as a string entry holding null, and null is returned.
		if (val == null) {
			val = new Value(def);
			mMap.put(name, val);
		}
		return val.asString(def);
	}
	
	public String getString(String name) {
		Value val = mMap.get(name);
		if (val == null || val.mType != Value.Type.STRING) {error(name, val, Value.Type.STRING);}
		return val.asString("");
	}

	public boolean getBool(String name, boolean def) {
		Value val = mMap.get(name);
		if (val == null) {
			val = new Value(def);
			mMap.put(name, val);
		}
		return val.asBool(def);
	}
	
	public boolean getBool(String name) {
		Value val = mMap.get(name);
		if (val == null || val.mType != Value.Type.BOOL) {error(name, val, Value.Type.BOOL);}
		return val.asBool(false);
	}


	@Override
	public void write(Json json) {
		
		// One JSON field per entry; HashMap iteration gives no fixed field order.
		for (Map.Entry<String, Value> entry : mMap.entrySet()) {
			Value val = entry.getValue();
			String name = entry.getKey();
			if(val.isFloat()) {
				json.writeValue(name, val.mFloat.floatValue());
			}
			else if(val.isInt()) {
				json.writeValue(name, val.mInt.intValue());
			}
			else if(val.isString()) {
				json.writeValue(name, val.mString);
			}
			else if(val.isBool()) {
				json.writeValue(name, val.mBool);
			}
		}
	}

	@Override
	public void read(Json json, JsonValue jsonData) {

		// Only direct children of the object are read, and they are added to what the map already
		// holds, replacing same-named entries.
		JsonValue val = jsonData.child; 
        while(val != null) {
        	
        	// Integral JSON numbers become INT, narrowed to int by asInt, and fractional ones
        	// FLOAT; objects, arrays and nulls are skipped.
        	if(val.isLong())
        		mMap.put(val.name, new Value(val.asInt()));
        	else if(val.isDouble())
        		mMap.put(val.name, new Value(val.asFloat()));
        	else if(val.isString())
        		mMap.put(val.name, new Value(val.asString()));
        	else if(val.isBoolean())
        		mMap.put(val.name, new Value(val.asBoolean()));
        	
        	val = val.next;
        }
	}
	
	@Override
	public String toString() {

		// Compact debug text with unquoted values and a trailing comma, for example {a:1,b:x,}.
		String out = "{";
		
		for (Map.Entry<String, Value> entry : mMap.entrySet()) {
			Value val = entry.getValue();
			String name = entry.getKey();
			if(val.isFloat()) {
				out += name + ":" + val.mFloat + ",";
			}
			else if(val.isInt()) {
				out += name + ":" + val.mInt + ",";
			}
			else if(val.isString()) {
				out += name + ":" + val.mString + ",";
			}
			else if(val.isBool()) {
				out += name + ":" + val.mBool + ",";
			}
		}
		out += "}";
		
		return out;
	}
	
	
	
}
