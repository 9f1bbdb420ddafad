/*
 * Converts subclasses to and from JSONObject by reflection over the fields that carry JsonField,
 * using each field's name as the JSON key. The JSONObject constructor reads those keys into the
 * fields, and toJSONObject writes them back. A Uri is handled as its string form and a List of Uri
 * as a JSON array of strings. The constructor also maps enum fields from the constant name, and
 * all other values pass through as org.json holds them. Only getDeclaredFields of the runtime
 * class is scanned, so annotated fields of intermediate superclasses are not read or written.
 */
package com.privoro.dreamy.base;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for objects that can be serialized to JSON
 */
@SuppressWarnings({"unchecked"})
public abstract class JsonModel {
    // No-argument constructor for subclasses built in code rather than from JSON.
    protected JsonModel() {
    }

    public JsonModel(JSONObject jsonObject) throws Exception {
        for (Field field : this.getClass().getDeclaredFields()) {
            JsonField jsonFieldAnnotation = field.getAnnotation(JsonField.class);
            if (jsonFieldAnnotation != null) {

                field.setAccessible(true);
                // A missing key yields null, and a null Uri. The last branch assigns what org.json
                // returns, so the field type must accept that object; primitive fields reject null.
                Object value = jsonObject.opt(field.getName());

                // isAssignableFrom(Uri.class) is also true for supertypes of Uri such as Object,
                // so an annotated Object field takes this branch and expects a string value.
                if (field.getType().isAssignableFrom(Uri.class)) {
                    field.set(this, value == null ? null : Uri.parse((String) value));
                } else if (isListOfUriField(field)) {
                    JSONArray array = (JSONArray) value;
                    // An absent key leaves the field at its initializer value instead of setting
                    // it to null.
                    if (array != null) {
                        List<Uri> uris = new ArrayList<>();
                        for (int k = 0; k < array.length(); k++) {
                            uris.add(Uri.parse(array.getString(k)));
                        }
                        field.set(this, uris);
                    }
                } else if (field.getType().isEnum()) {
                    // The JSON value must be present and equal to a constant's name; otherwise
                    // this throws and the whole construction fails.
                    field.set(this, Enum.valueOf((Class<Enum>) field.getType(), value.toString()));
                } else {
                    field.set(this, value);
                }
            }
        }
    }

    // Uses the same names the constructor reads. A null list is skipped, and JSONObject.put with
    // null removes the key, so nulls are omitted.
    public JSONObject toJSONObject() throws Exception {
        JSONObject obj = new JSONObject();
        for (Field field : this.getClass().getDeclaredFields()) {
            JsonField jsonFieldAnnotation = field.getAnnotation(JsonField.class);
            if (jsonFieldAnnotation != null) {
                field.setAccessible(true);
                Object value = field.get(this);

                if (field.getType().isAssignableFrom(Uri.class)) {
                    Uri uri = (Uri) value;
                    obj.put(field.getName(), uri == null ? null : uri.toString());
                } else if (isListOfUriField(field)) {
                    if (value != null) {
                        List<Uri> uris = (List<Uri>) value;
                        JSONArray array = new JSONArray();
                        for (Uri uri : uris) {
                            array.put(uri.toString());
                        }
                        obj.put(field.getName(), array);
                    }
                } else {
                    // Every other value is stored as the field holds it, and the conversion is
                    // left to JSONObject.put.
                    obj.put(field.getName(), value);
                }
            }
        }
        return obj;
    }

    // Matches fields declared as List or a supertype of it whose first type argument is Uri or a
    // supertype, e.g. List<Uri>.
    private boolean isListOfUriField(Field field) {
        if (!field.getType().isAssignableFrom(List.class)) {
            return false;
        }
        ParameterizedType listType = (ParameterizedType) field.getGenericType();
        if (listType == null) {
            return false;
        }
        Type[] typeArgs = listType.getActualTypeArguments();
        if (typeArgs.length == 0) {
            return false;
        }
        Class<?> fieldArgClass = (Class<?>) typeArgs[0];
        return fieldArgClass.isAssignableFrom(Uri.class);
    }

}
