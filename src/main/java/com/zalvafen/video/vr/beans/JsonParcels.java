package com.zalvafen.video.vr.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/** Parcels a bean as its JSON text, for the beans that travel in bundles whole. */
final class JsonParcels {

	private static final Gson GSON = new Gson();

	private JsonParcels() {
	}

	static void write(Parcel dest, Object bean) {
		dest.writeString(GSON.toJson(bean));
	}

	static <T> Parcelable.Creator<T> creator(final Class<T> type) {
		return new Parcelable.Creator<T>() {
			@Override
			public T createFromParcel(Parcel in) {
				return GSON.fromJson(in.readString(), type);
			}

			@SuppressWarnings("unchecked")
			@Override
			public T[] newArray(int size) {
				return (T[]) Array.newInstance(type, size);
			}
		};
	}
}
