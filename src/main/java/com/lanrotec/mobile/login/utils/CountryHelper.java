/*
 * Loads the country list from a raw text resource into a static list and inserts a letter header
 * row before each run of names. Lines have the form name--code--callingCode. A header is added
 * whenever a name's first letter differs from the previous one. The list is set only after the
 * whole file has been read. It stays null until a load succeeds, so check hasCountries or
 * getCountries before use.
 */
package com.lanrotec.mobile.login.utils;

import android.text.TextUtils;

import com.lanrotec.mobile.login.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.athena.util.RuntimeInfo;

public class CountryHelper {
    private static final String TAG = "CountryHelper";

    private static List<CountryInfo> countries;
    /**
     * Maps a two-letter country code to its flag drawable; it is filled once in the static
     * initializer when the class loads.
     */
    private static HashMap<String, Integer> flagResources;
    static {
        initFlagResources();
    }

    public static boolean hasCountries() {
        return countries != null && countries.size() > 0;
    }

    private static void initFlagResources() {
        flagResources = new HashMap<>();
        flagResources.put("VN", R.drawable.vn);
        flagResources.put("LA", R.drawable.la);
        flagResources.put("KH", R.drawable.kh);
        flagResources.put("TH", R.drawable.th);
        flagResources.put("MM", R.drawable.mm);
        flagResources.put("MY", R.drawable.my);
        flagResources.put("SG", R.drawable.sg);
        flagResources.put("ID", R.drawable.id);
        flagResources.put("BN", R.drawable.bn);
        flagResources.put("PH", R.drawable.ph);
        flagResources.put("TL", R.drawable.tl);
        flagResources.put("CN", R.drawable.cn);
    }

    /**
     * One country row, or one letter header when isIndex is true; a header carries only the letter
     * in englishName. Serializable so it can be passed in a Bundle or Intent.
     */
    public static class CountryInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String englishName = "";
        public String code = "";
        public String numberCode = "";
        public boolean isIndex = false;

        public static CountryInfo parseString(String strData) {
            if (strData != null && strData.length() > 0) {
                // A line such as "Cambodia--KH--855" splits into name, code and calling code.
                // Lines with fewer than three parts give null and are skipped by loadCountries;
                // any parts after the third are ignored.
                String[] array = strData.split("--");
                if (array != null && array.length > 2) {
                    CountryInfo countryInfo = new CountryInfo();
                    countryInfo.englishName = array[0];
                    countryInfo.code = array[1];
                    countryInfo.numberCode = array[2];
                    return countryInfo;
                }
            }
            return null;
        }
    }

    public static boolean loadCountries() {
        // 获取资源文件
        try {
            InputStream inputStream = RuntimeInfo.appContext.getResources().openRawResource(R.raw.country_new);
            BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));
            List<CountryInfo> listT = new ArrayList<>();
            String strLine;
            String strIndex = "";
            while (true) {
                strLine = buf.readLine();
                if (strLine == null) {
                    break;
                }
                CountryInfo country = CountryInfo.parseString(strLine);
                if (country != null) {
                    if (country.englishName != null && country.englishName.length() > 0) {
                        String indexT = country.englishName.substring(0, 1);
                        // Headers follow changes between consecutive lines, so the file must be
                        // grouped by first letter: an unsorted "A, B, A" would create two "A"
                        // headers. The comparison is case-sensitive.
                        if (TextUtils.isEmpty(strIndex) || !TextUtils.equals(strIndex, indexT)) {
                            strIndex = country.englishName.substring(0, 1);
                            listT.add(createIndexEntry(strIndex));

                        }
                    }
                    // A country with an empty name is still added, but no header is created for
                    // it.
                    listT.add(country);
                }
            }
            // Published only after every line has been read, so a failure part way through leaves
            // the earlier list in place.
            countries = listT;
            buf.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建一条索引
     * @param title
     * @return
     */
    private static CountryInfo createIndexEntry(String title) {
        CountryInfo item = new CountryInfo();
        item.isIndex = true;
        item.englishName = title;
        return item;
    }

    public static List<CountryInfo> getCountries() {
        // Returns the live shared list, or null before the first successful load.
        return countries;
    }
}
