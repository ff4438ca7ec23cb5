/*
 * Turns configuration JSON text into experiment and feature structures. parseSection opens the
 * text with an Android JsonReader and pulls out one named top-level object, plus the changeIndex
 * value when asked. It hands that object to readObject, which recurses through readValue,
 * readArray and readPrimitive to build plain maps, lists and boxed values. parseExperiments turns
 * that map into Experiment objects whose variants come from parseVariants. parseFeatures keeps the
 * feature maps and converts them to a JSONObject with toJsonValue. Both routes pass feature values
 * through the supplied MetaTagProcessor before storing them.
 */
package com.yahoo.android.config.experiment;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.yahoo.android.config.source.MetaTagProcessor;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentParser {

    /**
     * Returns null for null or empty text, an empty list when the experiments section is missing
     * or empty, and otherwise one Experiment per entry with a non-null value. For example
     * {"experiments":{"e1":{"assigned":"b","variants":{"a":{},"b":{}}}},"changeIndex":"42"} yields
     * experiment e1 with variants a and b and assigned id "b", and appends "42" to updateIndex.
     */
    public List<Experiment> parseExperiments(MetaTagProcessor source,
            String strExperiments, StringBuilder updateIndex) throws IOException {
        List<Experiment> retVal = new ArrayList<Experiment>();

        if (strExperiments == null || strExperiments.length() == 0) {
            retVal = null;
        } else {
            Map<String, Object> maps = parseSection(strExperiments, "experiments", updateIndex);
            if (maps != null && maps.size() != 0) {
                for (Map.Entry<String, Object> entry : maps.entrySet()) {
                    Object variations = entry.getValue();
                    // Entries with a null value are skipped; an entry whose value is not a map is
                    // still added, with no variants and an empty assigned id.
                    if (variations != null) {
                        Map<String, ExperimentVariant> vrs = new HashMap<String, ExperimentVariant>();
                        String expID = entry.getKey();
                        String assignedID = "";
                        Experiment exp = new Experiment();
                        if (variations instanceof Map<?, ?>) {
                            @SuppressWarnings("unchecked") final Map<String, Object> variationMap = (Map<String, Object>) variations;
                            // When the "assigned" member is absent, get returns null, so the empty
                            // default is replaced by null.
                            assignedID = (String) variationMap.get("assigned");
                            Object variants = variationMap.get("variants");
                            if (variants != null && variants instanceof Map<?, ?>) {
                                @SuppressWarnings("unchecked") Map<String, Object> variantList = (Map<String, Object>) variants;
                                for (Map.Entry<String, Object> variant : variantList.entrySet()) {
                                    final String variantName = variant.getKey();
                                    final ExperimentVariant vr =
                                            parseVariants(source, variantName, variant.getValue());
                                    vrs.put(variantName, vr);
                                }
                            }
                        }
                        exp.name = expID;
                        exp.setVariants(vrs);
                        exp.setAssignedVariant(assignedID);
                        retVal.add(exp);
                    }
                }
            }


        }
        return retVal;
    }

    /**
     * Each feature value is first passed to source.process, and results that are null or not maps
     * are dropped. Each entry of a map result is stored under PropertyKey(feature, property), so
     * if process yields {"color":"red"} for feature ui, the variant maps ui:color to "red".
     */
    public ExperimentVariant parseVariants(MetaTagProcessor source, String variantName, Object variations) {
        ExperimentVariant v = new ExperimentVariant(variantName);
        if (variations != null && variations instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked") Map<String, Object> features = (Map<String, Object>) variations;
            for (Map.Entry<String, Object> feature : features.entrySet()) {
                String featureName = feature.getKey();
                final Object transformed = transformValue(featureName, feature.getValue(), source);
                if (transformed == null || !(transformed instanceof Map<?, ?>)) {
                    continue;
                }
                @SuppressWarnings("unchecked") Map<String, Object> props = (Map<String, Object>) transformed;
                for (Map.Entry<String, Object> prop : props.entrySet()) {
                    String pname = prop.getKey();
                    PropertyKey key = new PropertyKey(featureName, pname);
                    v.putValue(key, prop.getValue());
                }
            }
        }

        return v;
    }

    /**
     * Reads one JSON object into a HashMap, recursing for nested values through readValue. A name
     * that repeats keeps its last value, and a null reader gives an empty map.
     */
    @TargetApi(11)
    public synchronized Map<String, Object> readObject(JsonReader reader) throws IOException {
        Map<String, Object> m = new HashMap<String, Object>();
        if (reader != null) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    m.put(name, readValue(reader));
                }
                reader.endObject();
            } catch (UnsupportedEncodingException e) {
               Log.e("YCONFIG", "Unsupported encoding!", e);
            }
        }
        return m;
    }

    /**
     * Reads one JSON array into a list in document order. A null reader gives null, and an
     * IOException from the reader is rethrown as IllegalStateException.
     */
    @TargetApi(11)
    public synchronized List<Object> readArray(JsonReader reader) {
        List<Object> l = null;
        if (reader != null) {
            l = new ArrayList<Object>();
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    l.add(readValue(reader));
                }
                reader.endArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return l;
    }

    /**
     * Dispatches on the next token: arrays and objects recurse, and every other token goes to
     * readPrimitive, so nested JSON comes back as lists, maps and boxed scalars.
     */
    @TargetApi(11)
    public Object readValue(JsonReader reader) {
        Object o = null;
        if (reader != null) {
            try {
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    o = readArray(reader);
                } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    o = readObject(reader);
                } else {
                    o = readPrimitive(reader);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    /**
     * Returns null when strFeatures is null or when the feature section is missing or empty.
     * Otherwise each feature whose value is a non-empty map is kept, using the processed value
     * when source.process returns non-null and the raw map otherwise. Features with any other
     * value are left out, so a section holding none of them gives an empty JSONObject.
     */
    @TargetApi(11)
    public synchronized JSONObject parseFeatures(MetaTagProcessor source, String strFeatures)
            throws IOException, JSONException {

        JSONObject retVal = null;
        Map<String, Object> features = null;
        Map<String, Object> maps = null;
        if (strFeatures != null) {
            maps = parseSection(strFeatures, "feature", null);
            if (maps != null && maps.size() != 0) {
                features = new HashMap<String, Object>();
                for (Map.Entry<String, Object> feature : maps.entrySet()) {
                    String name = feature.getKey();
                    Object value = feature.getValue();
                    if (value != null && value instanceof Map<?, ?>) {
                        @SuppressWarnings("unchecked") Map<String, Object> props = (Map<String, Object>) value;
                        if (props.size() > 0) {
                            final Object transformed = transformValue(name, props, source);
                            final Object stored = transformed != null ?
                                    transformed : props;
                            features.put(name, stored);
                        }
                    }
                }
            }

            retVal = features != null ? (JSONObject) toJsonValue(features) : null;
        }
        return retVal;
    }

    private Object transformValue(final String key, final Object value, MetaTagProcessor source) {
        return source.process(key, value);
    }

    @TargetApi(11)
    private Object readPrimitive(JsonReader reader) {
        Object o = null;
        try {
            if (reader.peek() == JsonToken.BOOLEAN) {
                o = reader.nextBoolean();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                o = null;
            } else if (reader.peek() == JsonToken.NUMBER) {
                // parse each number
                String s = reader.nextString();
                o = s;

                // Number text is tried as int, then long, then double, and the first type that
                // parses is kept. For example "7" becomes Integer 7, "3000000000" overflows int
                // and becomes a Long, and "1.5" becomes Double 1.5; text none of these accept
                // stays a String.
                try {
                    o = Integer.parseInt(s);
                } catch (NumberFormatException ex) {
                    try {
                        o = Long.parseLong(s);
                    } catch (NumberFormatException ex1) {
                        try {
                            o = Double.parseDouble(s);
                        } catch (NumberFormatException ex2) {
                            // keep the string value
                        }
                    }

                }
            } else {
                o = reader.nextString();
            }
        } catch (IOException e) {
            // A read error yields null instead of propagating, and a caller cannot tell that apart
            // from a JSON null.
            o = null;
        }
        return o;
    }

    /**
     * Converts maps and iterables recursively into JSONObject and JSONArray values.
     * @param object A value to convert.
     * @return The converted value.
     */
    public static Object toJsonValue(Object object) throws JSONException {
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map< ?, ?> map = (Map< ?, ?>) object;
            for (Object key : map.keySet()) {
                // Yes, its maps all the way down
                json.put(key.toString(), toJsonValue(map.get(key)));
            }

            return json;
        } else if (object instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object value : ((Iterable< ?>) object)) {
                array.put(toJsonValue(value));
            }

            return array;
        } else if (object instanceof Integer) {
            // Boxed numbers and booleans become new wrappers of the same type, so Integer, Long
            // and Double stay distinct in the JSON result.
            return new Integer(((Integer) object).intValue());
        } else if (object instanceof Double) {
            return new Double(((Double) object).doubleValue());
        } else if (object instanceof Long) {
            return new Long(((Long) object).longValue());
        } else if (object instanceof Boolean) {
            return new Boolean(((Boolean) object).booleanValue());
        } else {
            // Null becomes JSONObject.NULL so the key is kept in the output; any other type,
            // strings included, is stored as its toString text.
            return object == null ? JSONObject.NULL : object.toString();
        }
    }

    /**
     * Returns the top-level member named type as a map, or null for null or empty text or when no
     * such member exists. The top level must be a JSON object, because reading starts with
     * beginObject. A changeIndex member is appended as text when a builder is given. Every other
     * member is skipped whole, which leaves the reader on the next name.
     */
    protected Map<String, Object> parseSection(String str, String type, StringBuilder changeIndex) throws IOException {
        Map<String, Object> retMap = null;
        if (null == str || str.length() == 0) {
            return retMap;
        }
        InputStream stream = null;
        stream = new ByteArrayInputStream(str.getBytes(Charset.forName("UTF-8")));

        JsonReader reader = new JsonReader(new InputStreamReader(stream));
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ( name.equals(type) ) {
                // If the type name appears more than once, the last occurrence replaces the
                // earlier ones.
                retMap = readObject(reader);
            } else {
                if ( name.equals("changeIndex") ) {
                    if (changeIndex != null) {
                        changeIndex.append(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
               Log.e("YCONFIG", "Error in closing stream when trying to convert json to map", e);
            }
        }
        return retMap;
    }
}
