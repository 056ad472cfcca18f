/*
 * Picks, for the device locale, the value from a JSON object keyed by language, falling back to
 * the en key.
 */
package com.ixtafen.service.core;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalizedJson {
  /**
   * With language zh and country CN it reads zh, and other zh locales read zh-Hant, each falling
   * back to en. Otherwise the first key other than en whose language matches wins, so pt-PT serves
   * a pt_BR device. It returns null for null or empty input or when no rule finds a value.
   */
  @Nullable
  public static Object getLocalizedValue(JSONObject json) {
    if (json == null || json.length() == 0) return null;
    String language = Locale.getDefault().getLanguage();
    if ("zh".equalsIgnoreCase(language)) {
      if (Locale.getDefault().getCountry().equalsIgnoreCase("cn")) {
        try {
          return json.has("zh") ? json.get("zh") : json.get("en");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        try {
          return json.has("zh-Hant") ? json.get("zh-Hant") : json.get("en");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    Iterator<String> itr = json.keys();
    while (itr.hasNext()) {
      String key = itr.next();
      if (!key.equals("en") && language.equals(Locale.forLanguageTag(key).getLanguage())) {
        try {
          return json.has(key) ? json.get(key) : json.get("en");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    try {
      return json.get("en");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
