/*
 * Shows an AMap map centred on one coordinate, keeps a default marker at the camera centre, and
 * lists points of interest found within 1000 m of that centre; tapping a row ends the activity
 * with that choice as its result. The coordinate comes from the launching intent or, failing that,
 * from saved preferences. It is held both in latlng, for the marker, and in lp, for the search,
 * and the two are always set together. Each finished camera move runs the search again around the
 * new centre, and onPoiSearched rebuilds the list from the reply behind a fixed first row.
 */
package com.elmenia.app.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.elmenia.app.R;
import com.elmenia.app.friend.adapter.LocationAdapter;
import com.elmenia.app.friend.bean.LocationMessageBean;

import java.util.ArrayList;
import java.util.List;

import utils.L;
import utils.SharePreferenceUtils;
import utils.ToastUtils;

/**
 * 地图定位
 */
public class MyLocationActivity extends Activity implements View.OnClickListener, LocationSource, AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private com.amap.api.maps.MapView mMapView;//地图view
    private LatLng latlng = null;//经纬度坐标
    private ImageView iv_title_left;

    private LocationAdapter adapter;//数据的适配器
    /**
     * Row 0 always holds the item from addFirstItem, and POI rows follow from index 1; onItemClick
     * relies on this layout.
     */
    private List<LocationMessageBean> datas = new ArrayList<>();//显示位置的adapter的list数据

    private String longitude;//经度
    private String latitude;//纬度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_mylocation_activity_layout);
        mMapView = (com.amap.api.maps.MapView) findViewById(R.id.map);
        listView = (ListView) findViewById(R.id.lv_location);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);

        mMapView.onCreate(savedInstanceState);// 此方法必须调用

        //获取经纬度
        latitude = String.valueOf(getIntent().getDoubleExtra("Latitude",-1.0));
        longitude = String.valueOf(getIntent().getDoubleExtra("Longitude",-1.0));

        // getDoubleExtra returns -1.0 when an extra is absent, so comparing the string forms with
        // "-1.0" detects a missing value; if either extra is missing, both values are read from
        // preferences and the list stays visible.
        if (!latitude.equals("-1.0") && !longitude.equals("-1.0")) {
            //设置ListView是否可见
            listView.setVisibility(View.GONE);
        } else {
            //未传入经纬度时，从SharePreference获取经纬度
            latitude = SharePreferenceUtils.getNameValue(MyLocationActivity.this, "Latitude");
            longitude = SharePreferenceUtils.getNameValue(MyLocationActivity.this, "Longitude");
        }

        // Preferences may hold no saved value; then latlng and lp stay null, and no camera move,
        // marker or search happens until the camera first moves, so the list shows only its first
        // row.
        if (!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)){
            latlng = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
            lp = new LatLonPoint(Double.parseDouble(latitude),Double.parseDouble(longitude));
        }

        // init must run before the aMap calls below, because it is what fetches the map from the
        // view; it also starts the first search.
        init();
        aMap.setTrafficEnabled(false);// 不显示实时交通状况
        // 地图模式可选类型：MAP_TYPE_NORMAL,MAP_TYPE_SATELLITE,MAP_TYPE_NIGHT
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 普通地图模式
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setAllGesturesEnabled(L.isDebug);  //Debug模式可以滑动，发布状态不能滑动
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(2);  //定位在中心点
        setUpMap();
        addFirstItem();
        // The adapter wraps this same datas list, so later changes to it appear after
        // notifyDataSetChanged.
        adapter = new LocationAdapter(MyLocationActivity.this, datas);
        listView.setAdapter(adapter);
        //监听
        setListener();
    }

    //监听
    private void setListener() {
        iv_title_left.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }


    AMap aMap;

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map is fetched only when aMap is null, so repeated calls reuse the same map object.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // With this listener set, camera moves go through onCameraChange and onCameraChangeFinish,
        // which keep lp and the marker on the centre.
        aMap.setOnCameraChangeListener(this);
        if (lp != null) {
            //移动视图到指定到位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 16));
        }
        //查询兴趣点
        doSearchQuery();
    }

    /**
     * 销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();// 必须写
    }

    /**
     * 通知地图生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();// 必须写
    }

    /**
     * 通知地图生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 保存地图当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
    }

    /**
     * 添加覆盖物
     */
    private void setUpMap() {
        // Checking lp also guards latlng, since both are assigned together.
        if (lp != null) {
            aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.defaultMarker(0)));
        }
    }

    /**
     * 对地图的监听事件
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        // clear removes every overlay, so only the one marker re-added by setUpMap remains, at the
        // new camera centre.
        aMap.clear();
        double latitude = position.target.latitude;
        double longitude = position.target.longitude;
        latlng = new LatLng(latitude, longitude);
        lp = new LatLonPoint(latitude, longitude);
        setUpMap();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // A new search starts only when a move finishes, not on every intermediate camera change.
        doSearchQuery();
    }


    private int currentPage;//当前页面，从0开始计数
    private LatLonPoint lp = null;//定位位置对应到经纬度
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;// poi查询条件类
    private PoiSearch.Query query;// Poi查询条件类

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Each call builds a fresh query object; onPoiSearched keeps a reply only if its query
        // equals this latest one.
        currentPage = 0;
        query = new PoiSearch.Query("", "\u5730\u540d\u5730\u5740\u4fe1\u606f", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The bound is a 1000 m circle around lp; the third argument asks for results ordered
            // by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));// 搜索范围1000米
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    private List<PoiItem> poiItems;// poi数据

    /**
     * 第一行的信息
     */
    private void addFirstItem() {
        LocationMessageBean item = new LocationMessageBean("test", "test", "test", "test", null);
        datas.clear();
        datas.add(item);
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        L.e("onPoiSearched rcode== " + rCode);
        // Only result code 1000 is taken as success; any other code shows a toast and leaves the
        // list unchanged.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // An empty or null page also leaves the current rows in place, so the list
                    // keeps the results for the previous centre.
                    if (poiItems != null && poiItems.size() > 0) {
                        datas.clear();
                        addFirstItem();
                        // Each PoiItem becomes a row built from its title, city name, ad name,
                        // snippet and point, in that order of constructor arguments.
                        for (int i = 0; i < poiItems.size(); i++) {
                            String title = poiItems.get(i).getTitle();
                            String text = poiItems.get(i).getCityName();
                            String adname = poiItems.get(i).getAdName();
                            String snippet = poiItems.get(i).getSnippet();
                            LatLonPoint latLonPoint = poiItems.get(i).getLatLonPoint();
                            LocationMessageBean item = new LocationMessageBean(title, text, adname, snippet, latLonPoint);
                            datas.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            ToastUtils.show(this,"\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b9a\u4f4d\u6743\u9650");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //设置传回参数
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Row 0 carries no point, so it returns only a fixed title with no coordinates; rows above
        // 0 return the chosen POI's title and point, with the coordinates written as strings.
        if (position == 0) {
            bundle.putString("title", "\u663e\u793a\u4f4d\u7f6e");
        } else if (position > 0) {
            bundle.putString("title", datas.get(position).getTitle());
            bundle.putString("longitude", "" + datas.get(position).getLatLonPoint().getLongitude());
            bundle.putString("latitude", "" + datas.get(position).getLatLonPoint().getLatitude());
        }
        intent.putExtras(bundle);
        // The caller receives result code 120 with the bundle keys title, longitude and latitude.
        setResult(120, intent);
        //结束本Activity
        finish();
    }
}
