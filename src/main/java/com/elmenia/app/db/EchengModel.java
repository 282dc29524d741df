package com.elmenia.app.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;

import java.lang.reflect.Field;

/**
 * An ActiveAndroid model that can travel in an Intent. Its row id is parceled first, so a draft
 * opened from the parcel still updates the same rows when saved again.
 */
public abstract class EchengModel extends Model implements Parcelable {

    public EchengModel() {
    }

    protected EchengModel(Parcel in) {
        Long id = (Long) in.readValue(Long.class.getClassLoader());
        try {
            // Model keeps its id private and offers no setter.
            Field field = Model.class.getDeclaredField("id");
            field.setAccessible(true);
            field.set(this, id);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getId());
    }
}
