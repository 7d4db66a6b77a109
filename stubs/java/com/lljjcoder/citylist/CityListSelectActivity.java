// Replacement for the city picker library: lists cities and returns the chosen one under the extra "cityinfo".
package com.lljjcoder.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.citylist.bean.CityInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CityListSelectActivity extends Activity {
    private static final String CITY_INFO = "cityinfo";

    /** name, latitude, longitude */
    private static final String[][] CITIES = {
            {"北京", "39.9042", "116.4074"},
            {"上海", "31.2304", "121.4737"},
            {"广州", "23.1291", "113.2644"},
            {"深圳", "22.5431", "114.0579"},
            {"天津", "39.3434", "117.3616"},
            {"重庆", "29.5630", "106.5516"},
            {"杭州", "30.2741", "120.1551"},
            {"南京", "32.0603", "118.7969"},
            {"苏州", "31.2990", "120.5853"},
            {"成都", "30.5728", "104.0668"},
            {"武汉", "30.5928", "114.3055"},
            {"西安", "34.3416", "108.9398"},
            {"长沙", "28.2282", "112.9388"},
            {"郑州", "34.7466", "113.6254"},
            {"济南", "36.6512", "117.1201"},
            {"青岛", "36.0671", "120.3826"},
            {"沈阳", "41.8057", "123.4315"},
            {"大连", "38.9140", "121.6147"},
            {"长春", "43.8171", "125.3235"},
            {"哈尔滨", "45.8038", "126.5350"},
            {"石家庄", "38.0428", "114.5149"},
            {"太原", "37.8706", "112.5489"},
            {"呼和浩特", "40.8426", "111.7492"},
            {"合肥", "31.8206", "117.2272"},
            {"福州", "26.0745", "119.2965"},
            {"厦门", "24.4798", "118.0894"},
            {"南昌", "28.6820", "115.8579"},
            {"南宁", "22.8170", "108.3665"},
            {"海口", "20.0440", "110.1999"},
            {"贵阳", "26.6470", "106.6302"},
            {"昆明", "24.8801", "102.8329"},
            {"拉萨", "29.6520", "91.1721"},
            {"兰州", "36.0611", "103.8343"},
            {"西宁", "36.6171", "101.7782"},
            {"银川", "38.4872", "106.2309"},
            {"乌鲁木齐", "43.8256", "87.6168"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("选择城市");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only the 36 entries of CITIES are listed, with no other source of cities, whereas the
        // library's picker offers far more cities.
        List<String> names = new ArrayList<>();
        for (String[] city : CITIES) {
            names.add(city[0]);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] city = CITIES[position];
                Intent data = new Intent();
                data.putExtra(CITY_INFO, new CityInfoBean(city[0], city[1], city[2]));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }
}
