// Stand-in for AMap's POI search server: searches the small list of places below by keyword, city and distance, and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    /** Title, city, district, address, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"天安门广场", "北京市", "东城区", "东长安街", 39.9031, 116.3977},
            {"故宫博物院", "北京市", "东城区", "景山前街4号", 39.9163, 116.3972},
            {"中国国家博物馆", "北京市", "东城区", "东长安街16号", 39.9050, 116.4012},
            {"人民大会堂", "北京市", "西城区", "西长安街", 39.9034, 116.3925},
            {"前门大街", "北京市", "东城区", "前门大街", 39.8963, 116.3981},
            {"王府井步行街", "北京市", "东城区", "王府井大街", 39.9126, 116.4110},
            {"人民广场", "上海市", "黄浦区", "人民大道", 31.2317, 121.4753},
            {"上海博物馆", "上海市", "黄浦区", "人民大道201号", 31.2286, 121.4756},
            {"南京路步行街", "上海市", "黄浦区", "南京东路", 31.2354, 121.4800},
            {"外滩", "上海市", "黄浦区", "中山东一路", 31.2397, 121.4905},
    };

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Answers with code 1000 and the query's page of matching places. */
    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (Object[] place : PLACES) {
            PoiItem item = new PoiItem((String) place[0], (String) place[1], (String) place[2], (String) place[3],
                    new LatLonPoint((Double) place[4], (Double) place[5]));
            // Matching here is a substring test of the keyword on title or address and an exact
            // city name over the fixed list; the AMap SDK sends the query to its online place
            // service.
            if ((item.getTitle().contains(query.keyword) || item.getSnippet().contains(query.keyword))
                    && (query.city.isEmpty() || query.city.equals(item.getCityName()))
                    && (bound == null || distance(bound.center, item.getLatLonPoint()) <= bound.radius)) {
                found.add(item);
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, Math.min(from + query.pageSize, found.size()))));
        final OnPoiSearchListener answer = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always answers 1000, the SDK's success code, even when nothing matched; no
                // failure code is ever reported, and onPoiItemSearched is never called here.
                answer.onPoiSearched(result, 1000);
            }
        });
    }

    /** Metres between two points on the earth's surface. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** type is not used: every place in the list is a place-name/address entry. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
