/*
 * Retrofit converter that reads the whole response body as a string, optionally runs it through
 * ConverterCheckData.check, and parses it with a Gson TypeAdapter. convert reads the error flag
 * and the code list at call time, so the setters must run before it.
 */
package com.ralbevo.androidcore.apisdk.net;

import com.google.gson.TypeAdapter;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Convert {@link ResponseBody} to bean
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

	private final TypeAdapter<T> adapter;

	private boolean isNotHanlderToken;

	private boolean isNotHanlderError;

	private int[] exceptHanderCodes;

	GsonResponseBodyConverter(TypeAdapter<T> gson) {
		this.adapter = gson;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		TraceLog.i();
		T result = null;
		try {
			String json = value.string();
			TraceLog.i("convert json " + json);

			// With the error flag set, the body goes straight to the adapter and server error
			// codes are not checked.
			if (isNotHanlderError) {
				result = adapter.fromJson(json);
			} else {
				result = adapter.fromJson(ConverterCheckData.check(json, exceptHanderCodes));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions, including the RuntimeException from check, are rethrown after the stack
			// trace is printed. The finally block closes the body in every case.
			throw e;
		} finally {
			value.close();
		}
		return result;
	}

	public void setIsNotHanlderToken(boolean isNotHanler) {
		this.isNotHanlderToken = isNotHanler;
	}

	public void setNotHanlderError(boolean isNotHanler) {
		this.isNotHanlderError = isNotHanler;

	}

	public void setExceptHanderCode(int[] exceptHanderCodes) {
		this.exceptHanderCodes = exceptHanderCodes;
	}

}
