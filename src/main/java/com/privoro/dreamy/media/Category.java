package com.privoro.dreamy.media;

import androidx.annotation.Keep;

import com.privoro.dreamy.base.JsonField;
import com.privoro.dreamy.base.JsonModel;

import java.util.Objects;

import org.json.JSONObject;

/**
 * A photo collection to choose from. Equal name and id hash alike, so a list of categories read
 * again from settings keeps the provider's options hash.
 */
@Keep
public class Category extends JsonModel {
    @JsonField
    private String mName;

    @JsonField
    private String mId;


    public Category(final String name, final String id) {
        mName = name;
        mId = id;
    }

    public Category(final JSONObject json) throws Exception {
        super(json);
    }


    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        return Objects.equals(mName, other.mName) && Objects.equals(mId, other.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mId);
    }
}
