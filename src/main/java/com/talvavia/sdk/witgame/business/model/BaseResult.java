/*
 * Holds the common outcome of one HTTP call, namely the success flag, a code string, a message,
 * the data text and the raw bytes, and turns a response body into that state. parseResponse
 * expects a JSON object whose integer "code" must be 1 for success. On success it stores "data" as
 * text and then calls fillAnnotatedFields, which subclasses either use as is, through @JsonKey
 * fields, or override. Setters return the concrete subclass through typed(), so calls can be
 * chained.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * T is the concrete subclass itself, which lets chained setters return the subclass type.
 */
public abstract class BaseResult<T extends BaseResult> {
    protected boolean success;
    /**
     * Before any parse the code is "0_-1". Bodies that are not JSON get "1_-1", parse exceptions
     * get "", and otherwise the server code is stored as decimal text, for example "1".
     */
    protected String code = "0_-1";
    protected String errorMsg;
    protected String data;
    protected byte[] rawBytes;
    protected HttpResult extra;

    public boolean isSuccess() {
        return success;
    }

    public T markSuccess() {
        this.success = true;
        return typed();
    }

    public T setSuccess(boolean success) {
        this.success = success;
        return typed();
    }

    public T markFailure() {
        this.success = false;
        return typed();
    }

    public String getCode() {
        return code;
    }

    public T setCode(String code) {
        this.code = code;
        return typed();
    }

    /**
     * Never returns null; a missing message becomes "" and surrounding whitespace is removed.
     */
    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg.trim();
    }

    public T setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return typed();
    }

    /**
     * A null exception is recorded as the literal text "Exception".
     */
    public T setError(Exception exception) {
        this.errorMsg = exception == null ? "Exception" : exception.toString();
        return typed();
    }

    public String getData() {
        return data;
    }

    public T setData(String data) {
        this.data = data;
        return typed();
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    /**
     * When no extra has been set, a new empty HttpResult is returned each time and is not stored.
     */
    public HttpResult getExtra() {
        return extra == null ? new HttpResult() : extra;
    }

    public T setExtra(HttpResult extra) {
        this.extra = extra;
        return typed();
    }

    @Override
    public String toString() {
        return "{" +
                "seccuss=" + success +
                ", code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    protected List<Field> getAnnotatedFields() {
        List<Field> fields = new ArrayList<>();
        Field[] allFields = getClass().getDeclaredFields();
        if (allFields != null) {
            for (Field field : allFields) {
                field.setAccessible(true);
                JsonKey key = field.getAnnotation(JsonKey.class);
                if (key != null) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The raw bytes are always kept, even when parsing fails. The text is decoded with the
     * platform default charset and must start with { and end with } after trimming.
     */
    public void parseResponse(byte[] data) {
        rawBytes = data;
        String content = new String(data).trim();
        if (content.startsWith("{") && content.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(content);
                // A missing or non-numeric "code" yields 0, which counts as failure.
                int resultCode = json.optInt("code");
                errorMsg = json.optString("msg");
                setCode(resultCode + "");
                // Only code 1 succeeds. For {"code":1,"msg":"ok","data":{"id":"7"}} the code
                // becomes "1", success is set, data becomes the text {"id":"7"}, and annotated
                // fields are then filled from it.
                if (resultCode != 1) {
                    markFailure();
                    // On failure data is left untouched and subclass fields are not filled.
                    return;
                }
                markSuccess();
                // optString returns nested objects and arrays as their JSON text and returns ""
                // when the key is missing.
                this.data = json.optString("data");
                fillAnnotatedFields();
            } catch (Exception e) {
                e.printStackTrace();
                markFailure().setCode("").setError(e);
            }
        } else {
            markFailure().setCode("1_-1").setErrorMsg("");
        }
    }

    protected void fillAnnotatedFields() {
        try {
            List<Field> fields = getAnnotatedFields();
            if (fields.size() == 0) {
                return;
            }
            if (data == null || data.trim().isEmpty()) {
                return;
            }
            JSONObject json = new JSONObject(data);
            for (Field field : fields) {
                field.setAccessible(true);
                JsonKey key = field.getAnnotation(JsonKey.class);
                String name = key.name();
                if (name == null || name.trim().isEmpty()) {
                    name = key.value();
                }
                if (name == null || name.trim().isEmpty()) {
                    name = field.getName();
                }
                Class<?> type;
                try {
                    type = field.getType();
                } catch (Exception e) {
                    e.printStackTrace();
                    type = Object.class;
                }
                // An error writing one field is printed and skipped, so the remaining fields are
                // still filled.
                try {
                    if (type.equals(Long.class) || type.equals(long.class)) {
                        field.setLong(this, json.optLong(name));
                    } else if (type.equals(Integer.class) || type.equals(int.class)) {
                        field.setInt(this, json.optInt(name));
                    } else if (type.equals(Double.class) || type.equals(double.class)) {
                        field.setDouble(this, json.optDouble(name));
                    } else if (type.equals(Float.class) || type.equals(float.class)) {
                        field.setFloat(this, (float) json.optDouble(name));
                    } else if (type.equals(Short.class) || type.equals(short.class)) {
                        field.setShort(this, (short) json.optInt(name));
                    } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                        field.setBoolean(this, json.optBoolean(name));
                    } else if (type.equals(Byte.class) || type.equals(byte.class)) {
                        field.setByte(this, (byte) json.optInt(name));
                    } else if (type.equals(char.class)) {
                        String text = json.optString(name);
                        char ch = ' ';
                        if (text == null || text.length() == 0) {
                            ch = ' ';
                        } else {
                            ch = text.charAt(0);
                        }
                        field.setChar(this, ch);
                    } else if (type.equals(String.class)) {
                        field.set(this, json.optString(name));
                    } else {
                        field.set(this, json.opt(name));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            markFailure().setCode("").setError(e);
        }
    }

    /**
     * Each subclass returns this, typed as itself, for the chained setters.
     */
    protected abstract T typed();
}
