/*
 * Collects query parameters and appends them, URL-encoded, to a base URL.
 */
package com.wellevia.dfga.sdk.net;

import java.net.URLEncoder;
import java.util.HashMap;

public class UrlBuilder {
        private StringBuilder url;
        /**
         * Created on the first addParam. A repeated key keeps its last value, and output order
         * follows HashMap iteration.
         */
        private HashMap<String, String> params;

        public UrlBuilder(String baseUrl) {
            url = new StringBuilder(baseUrl);
        }

        public UrlBuilder addParam(String key, String value) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put(key, value);
            return this;
        }

        /**
         * With no params, returns the base unchanged. Otherwise it appends "?", then
         * key=encodedValue& for each param, and drops the final "&". Values are encoded but keys
         * are not, and a space becomes "+". The call appends to the stored url.
         */
        public String build() {
            if (params == null || params.size() <= 0) return url.toString();
            url.append("?");
            for (String key : params.keySet()) {
                String param = key+"="+
                        URLEncoder.encode(params.get(key))+ "&";
                url.append(param);
            }
            return url.deleteCharAt(url.length() -1).toString();
        }
    }
