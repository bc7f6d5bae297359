/*
 * Stores the cookies saved for one URL as a single row of the "cookie" table, keyed by url, with
 * the cookie strings kept as JSON array text in one column. getCookieSet and setCookieSet convert
 * between that text and a set of strings. toJsonString and parseFromJson move the whole row to and
 * from a JSON object in which cookies is a nested array, not a string.
 */
package com.talvavia.sdk.witgame.data.entity;

import com.talvavia.sdk.witgame.data.annotation.Column;
import com.talvavia.sdk.witgame.data.annotation.Table;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = CookieEntity.tableName)
public class CookieEntity extends BaseEntity {

    public static final String tableName = "cookie";

    public static final class CookieColumns {
        public static final String urlColumn = "url";
        public static final String cookiesColumn = "cookies";
    }

    @Column(name = "url")
    private String url;
    @Column(name = "cookies")
    private String cookies = "[]";

    @Override
    public Object parse(String jsonString) {
        return parseFromJson(jsonString);
    }


    public String getUrl() {
        return url == null ? "" : url.trim();
    }

    public CookieEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getCookies() {
        return cookies;
    }

    /**
     * Duplicates collapse in the set. Text that is not a JSON array is printed and gives an empty
     * set.
     */
    public HashSet<String> getCookieSet() {
        HashSet<String> cookieSet = new HashSet<>();
        if (this.cookies == null) {
            return cookieSet;
        }
        try {
            JSONArray array = new JSONArray(this.cookies);
            for (int i = 0; i < array.length(); i++) {
                cookieSet.add(array.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookieSet;
    }

    public CookieEntity setCookies(String cookies) {
        this.cookies = cookies == null ? "[]" : cookies;
        return this;
    }

    /**
     * A null or empty set leaves the stored cookies unchanged, so clearing them needs
     * setCookies("[]"). Blank entries are dropped: {"a=1", " "} is stored as ["a=1"].
     */
    public CookieEntity setCookieSet(Set<String> cookieSet) {
        if (cookieSet != null && cookieSet.size() > 0) {
            JSONArray array = new JSONArray();
            for (String cookie : cookieSet) {
                if (cookie != null && !cookie.trim().isEmpty()) {
                    array.put(cookie);
                }
            }
            this.cookies = array.toString();
        }
        return this;
    }

    @Override
    protected String getPrimaryKeyClause() {
        return " primary key (url)";
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("url",this.url);
            // The stored text is parsed so cookies nest as an array. If it is not a valid array,
            // the exception is printed and the JSON holds only url.
            json.put("cookies",new JSONArray(this.cookies));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public CookieEntity parseFromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            this.url = json.optString("url","");
            // A missing or non-array cookies value becomes "[]". The method returns null only when
            // the JSON text itself cannot be parsed.
            this.cookies = json.optJSONArray("cookies") == null ? "[]"
                    : json.optJSONArray("cookies").toString();
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
