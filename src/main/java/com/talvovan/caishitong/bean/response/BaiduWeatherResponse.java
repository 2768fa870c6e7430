/*
 * Carries a weather lookup reply: an error code and a list of city results. Each result lists
 * per-day entries of date, weather, wind and temperature as plain text.
 */
package com.talvovan.caishitong.bean.response;

import java.util.List;

/**
 * 百度天气返回，error为0时成功
 */
public class BaiduWeatherResponse {
    private int error;
    private List<Result> results;

    public int getError() {
        return error;
    }

    /**
     * Returns the field as held, so it is null if it was never filled.
     */
    public List<Result> getResults() {
        return results;
    }

    /**
     * 城市天气
     */
    public class Result {
        private List<Weather> weather_data;

        public List<Weather> getWeather_data() {
            return weather_data;
        }
    }

    /**
     * 一天的天气
     */
    public class Weather {
        /**
         * Kept as text, so values are shown as received and never parsed.
         */
        private String date; // 日期
        private String weather; // 天气
        private String wind; // 风力
        private String temperature; // 温度

        public String getDate() {
            return date;
        }

        public String getWeather() {
            return weather;
        }

        public String getWind() {
            return wind;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
