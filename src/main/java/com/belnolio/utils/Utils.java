package com.belnolio.utils;

import com.alibaba.fastjson.JSON;
import com.belnolio.bean.Bannerbean;

import java.util.List;

public class Utils {

	/** 解析首页滚动条接口返回的 JSON 数组 */
	public static List<Bannerbean> fromJson(String json) {
		return JSON.parseArray(json, Bannerbean.class);
	}
}
