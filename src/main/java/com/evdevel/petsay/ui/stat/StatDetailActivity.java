/*
 * Shows a weight line chart for one of the user's pets. The activity reads a time_type period code
 * from its launching intent and hosts the nested PetStat fragment. The fragment requests the pet
 * list, which fills the spinner. It then requests stats for the first pet, and again for each
 * spinner selection or FragmentStat event. Every stats reply comes back through success, which
 * rebuilds the chart from the returned rows.
 */
package com.evdevel.petsay.ui.stat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.adapter.SpinnerPetAdapter;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.ui.BaseAct;
import com.evdevel.petsay.ui.BaseFragment;
import com.google.gson.internal.LinkedTreeMap;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class StatDetailActivity extends BaseAct {

    /**
     * Period code from the intent's time_type extra, 0 when absent; PetStat reads this field
     * directly and passes it to every spinner-driven stats request.
     */
    private int time_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);
        time_type = getIntent().getIntExtra("time_type", 0);
        // Added only on first creation; on re-creation the fragment manager restores the existing
        // PetStat, so adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PetStat()).commit();
        }
    }

    /**
     * Lists the user's pets in a spinner and charts the selected pet's weight. It is static, so the
     * fragment manager can re-create it, and reads time_type from its activity.
     */
    public static class PetStat extends BaseFragment implements AdapterView.OnItemSelectedListener {

        private LineChartView chart;
        private LineChartData data;
        private Spinner mSpinner;
        private Context mContext;
        private ApiServer mApi;

        private SpinnerPetAdapter mPetAdapter;
        private ProgressBar mProgressBar;
        /**
         * Pet id from the last FragmentStat event; stays 0 until one arrives.
         */
        private long mPetId = 0;
        private int time_type;

        /**
         * Backs the spinner adapter and is refilled in place, so the adapter keeps seeing the same
         * list object.
         */
        private List<ResultPetInfo> mList = new ArrayList<ResultPetInfo>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Paired with the unregister in onDestroy, so onEventMainThread gets FragmentStat
            // events only while the fragment exists.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContext = inflater.getContext();
            mApi = ApiServer.getInstance(mContext);
            // The cast requires the host to be StatDetailActivity; the nested class may read its
            // private field.
            time_type = ((StatDetailActivity) getActivity()).time_type;
            View rootView = inflater.inflate(R.layout.fragment_line_chart, container, false);
            //actionbar
            rootView.findViewById(R.id.actionbar_back_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            //起初查询所有宠物
            mPetAdapter = new SpinnerPetAdapter(mContext, mList);
            mSpinner = (Spinner) rootView.findViewById(R.id.pet_spinner);
            mSpinner.setOnItemSelectedListener(this);
            mSpinner.setAdapter(mPetAdapter);
            //下面是图表相关
            chart = (LineChartView) rootView.findViewById(R.id.chart);
            chart.setValueSelectionEnabled(true);
            chart.setZoomType(ZoomType.HORIZONTAL);
            chart.setOnValueTouchListener(new ValueTouchListener());
            // Page 1 with Integer.MAX_VALUE as the page size asks for every pet in one reply,
            // which arrives in success.
            mApi.petList(0, 0, 0, 1, Integer.MAX_VALUE, this);

            return rootView;
        }


        @Override
        public void success(ApiMethod api, RespBaseModel response) {
            // Responses that are not successful are ignored, leaving the spinner and chart as they
            // were.
            if (response.isSuccess()) {
                switch (api) {
                    case API_PET_LIST:
                        ResultPetInfo[] array = (ResultPetInfo[]) response.results;
                        // A null or empty pet array hides the spinner and sends no stats request.
                        if (array != null && array.length > 0) {
                            mList.clear();
                            for (ResultPetInfo result : array) {
                                mList.add(result);
                            }
                            mSpinner.setVisibility(View.VISIBLE);
                            mPetAdapter.notifyDataSetChanged();
                            //默认查询第一个宠物的数据
                            mApi.getPetStatOne(array[0].id, time_type, 0, 0, this);
                        } else {
                            mSpinner.setVisibility(View.GONE);
                        }
                        break;
                    case API_PET_STAT_GET_ONE:
                        List<LinkedTreeMap<String, String>> list = (List<LinkedTreeMap<String, String>>) response.results;
                        if (list != null) {
                            int length = list.size();
                            // An empty row list returns before touching the chart, so the
                            // previously drawn chart stays visible.
                            if (length == 0) {
                                return;
                            }
                            List<Line> lines = new ArrayList<Line>();
                            List<PointValue> values = new ArrayList<PointValue>();
                            List<AxisValue> axisValues = new ArrayList<AxisValue>();
                            LinkedTreeMap<String, String> row;
                            // Each row becomes one point with x equal to its index; for example,
                            // three rows give points at x 0, 1 and 2, with heights from
                            // stat_weight and bottom-axis labels from stat_time. A stat_weight
                            // that parseFloat cannot read throws.
                            for (int i = 0; i < length; ++i) {
                                row = list.get(i);
                                values.add(new PointValue(i, Float.parseFloat(row.get("stat_weight"))));
                                axisValues.add(new AxisValue(i).setLabel(row.get("stat_time")));
                            }
                            Line line = new Line(values);
                            //使用预定义颜色中的第一种
                            line.setColor(ChartUtils.COLORS[0]);
                            line.setShape(ValueShape.CIRCLE);
                            // Together with value selection enabled on the chart, a point's label
                            // shows only while that point is selected.
                            line.setHasLabelsOnlyForSelected(true);
                            lines.add(line);//可以添加多个lines集合

                            data = new LineChartData(lines);

                            //轴的名称
                            Axis axisX = new Axis(axisValues).setName("日期");

                            Axis axisY = new Axis().setName("体重(g)").setMaxLabelChars(5);

                            data.setAxisXBottom(axisX);
                            data.setAxisYLeft(axisY);
                            data.setBaseValue(Float.NEGATIVE_INFINITY);
                            chart.setLineChartData(data);
                        }
                        break;
                }
            }
        }

        @Override
        public void fail(ApiMethod api, VolleyError error) {
            // Errors are only logged; String.valueOf turns a null message into the text "null".
            Log.e("TAG", String.valueOf(error.getMessage()));
        }

        public void onEventMainThread(FragmentStat event) {
            mPetId = event.mPetId;
            // Uses the event's pet id with period code 3 rather than time_type; the reply is drawn
            // by the same stats branch of success.
            mApi.getPetStatOne(mPetId, 3, 0, 0, this);
        }

        /**
         * Both callbacks are empty, so touching a point only drives the library's own selection
         * display.
         */
        private class ValueTouchListener implements LineChartOnValueSelectListener {

            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            }

            @Override
            public void onValueDeselected() {

            }
        }

        /**
         * Keeps each point's x but sets its target y to 0, so an animated update would drop the
         * points to the axis. It reads data, which is null until the first stats reply has been
         * drawn.
         */
        private void prepareDataAnimation() {
            for (Line line : data.getLines()) {
                for (PointValue value : line.getValues()) {
                    // Here I modify target only for Y values but it is OK to modify X targets as well.
                    value.setTarget(value.getX(), 0);
                }
            }
        }


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mList, the same list the spinner adapter shows.
            ResultPetInfo pet = mList.get(position);
            if (pet != null) {
                mApi.getPetStatOne(pet.id, time_type, 0, 0, this);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
