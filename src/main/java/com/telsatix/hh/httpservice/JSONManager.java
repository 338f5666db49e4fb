/*
 * Turns JSON text returned by the server into the app's bean objects, with one static method per
 * response shape and no state of its own. Some responses are read by short letter keys from a
 * top-level object, others by named fields from a top-level array. Methods that catch
 * JSONException print it and return whatever they built so far, while methods declared to throw
 * let parse errors reach the caller. The login helpers also copy the "ZZ" values into the
 * MyApplication singleton.
 */
package com.telsatix.hh.httpservice;

import com.telsatix.hh.bean.CatergorBean;
import com.telsatix.hh.bean.CouponBean;
import com.telsatix.hh.bean.EverBean;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.bean.MarketBean;
import com.telsatix.hh.bean.MarketIntroductionBean;
import com.telsatix.hh.bean.MyOrder;
import com.telsatix.hh.bean.MyOrderDetail;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.bean.OrderCaiInfo;
import com.telsatix.hh.bean.OrderSuccess;
import com.telsatix.hh.bean.SelectGoodsBean;
import com.telsatix.hh.bean.User;
import com.telsatix.hh.bean.UserAddress;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.zxing.view.Advertisement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONManager {

	/**
	 * 解析第一个节点是int的判断
	 */
	public static int parseReturnInt(String response) throws Exception {

		JSONObject json = new JSONObject(response);
		return json.optInt("A", 0);
	}
	
	/**
	 *  注册
	 */
	public static NUser startregrequest(String response){
		NUser user = new NUser();
		try {
			JSONArray json = new JSONArray(response);
			// The cast throws ClassCastException, which is not caught here, if element 0 is not an
			// object.
			JSONObject object = (JSONObject) json.get(0);
			user.user_id = object.getInt("user_id");
			user.uuid = object.getString("uuid");
			user.user_name = object.getString("user_name");
			user.integral = object.getString("pay_points");
			user.rank = object.getString("rank_points");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
				
	}
	
	/**
	 * 解析获得所有的用户地址
	 */
	public static List<UserAddress> parseAllUserAddress(String response){
		List<UserAddress>list = new ArrayList<UserAddress>();
		try {
			JSONObject json = new JSONObject(response);
			int state = json.optInt("B", 0);
			if(state!=0){
				// When "B" is nonzero, "A" must be an array, because optJSONArray returns null
				// when it is absent or of another type.
				JSONArray array = json.optJSONArray("A");
				for(int i=0;i<array.length();i++){
					JSONObject jsonObject = array.optJSONObject(i);
					if(jsonObject != null){
						UserAddress address = new UserAddress();
						address.id = jsonObject.optString("A");
						address.name = jsonObject.optString("B");
						address.address = jsonObject.optString("C");
						address.phone = jsonObject.optString("D");
						list.add(address);	
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析我的订单内容
	 */
	public static MyOrderDetail parseMyOrderDetail(String response)throws Exception{
		JSONObject json = new JSONObject(response);
		// The payload sits under "B", and its item list is also keyed "B" inside it. A missing
		// payload makes detailJson null and the next line throws NullPointerException.
		JSONObject detailJson = json.optJSONObject("B");
		MyOrderDetail mydetail = new MyOrderDetail();
		mydetail.price = detailJson.getDouble("C");
		mydetail.status = detailJson.getInt("D");
		mydetail.address = detailJson.getString("E");
		mydetail.name = detailJson.getString("F");
		mydetail.phone = detailJson.getString("G");
		List<OrderCaiInfo> list = new ArrayList<OrderCaiInfo>();
		JSONArray array = detailJson.getJSONArray("B");
		for(int i=0;i<array.length();i++){
			JSONObject itemJson = array.getJSONObject(i);
			if(itemJson!=null){
				OrderCaiInfo info = new OrderCaiInfo();
				info.name = itemJson.getString("A");
				info.number = itemJson.getInt("B");
				info.price = itemJson.getDouble("C");
				info.lzNum = itemJson.getString("D");
				list.add(info);
			}
		}
		mydetail.listCaiInfo = list;
		// Shop details come from the nested object under "J", which is read after the item list.
		JSONObject shopJson = detailJson.getJSONObject("J");
		mydetail.sjName = shopJson.getString("A");
		mydetail.sjZhuying = shopJson.getString("B");
		mydetail.sjHeadphoto = shopJson.getString("C");
		mydetail.sjPhone = shopJson.getString("D");
		mydetail.sjId = shopJson.getString("E");
		// Only the value 1 marks the shop as collected; 0, 2 or any other number gives false.
		mydetail.isCollect = detailJson.getInt("K") == 1;
		mydetail.error = detailJson.getString("L");
		
		return mydetail;
	}
	
	/**
	 *  SHOPPADMARKET INTERFACE
	 * @param response
	 * @return 获得是否收藏
	 */
	public static boolean getMyCollectState(String response){
		int returnState=0;
		boolean returnboo = false;
		try {
			JSONObject json = new JSONObject(response);
			returnState = json.getInt("A");
			if (returnState==1) {
				returnboo =true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnboo;
	}
	
	/**
	 *  SHOPPADMARKET INTERFACE
	 * @param response
	 * @return 我的收藏
	 */
	public static List<MarketBean> getMyCollectData(String response){
		List<MarketBean> beans = new ArrayList<MarketBean>();
		try {
			JSONArray array = new JSONArray(response);
			for(int i=0;i<array.length();i++){
				MarketBean bean = new MarketBean();
				JSONObject jsonObject2 =array.getJSONArray( i).getJSONObject(0);
				bean.brand_id = jsonObject2.optInt("brand_id");
				bean.starttime = jsonObject2.optString("brand_timestart");
				bean.endtime = jsonObject2.optString("brand_timeend1");
				bean.marketdis = jsonObject2.optString("juli");
				bean.marketname = jsonObject2.optString("brand_name");
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
    
	/**
	 *  我的订单列表
	 * @param response
	 */
	public static List<MyOrder> parseMyOrderList(String response) throws Exception{
		
		List<MyOrder> listOrder = new ArrayList<MyOrder>();
		JSONObject json = new JSONObject(response);
		int state = json.optInt("A");
		if(state!=0){
			JSONArray array = json.optJSONArray("B");
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject = array.getJSONObject(i);
				if(jsonObject != null){
					MyOrder order = new MyOrder();
					order.id = jsonObject.getString("A");
					order.orderStatus = jsonObject.getInt("B");
					order.timer = jsonObject.getString("C");
					order.price = jsonObject.getDouble("D");
					order.name = jsonObject.getString("E");
					order.headphoto = jsonObject.getString("F");
					listOrder.add(order);
				}
			}
		
		}
		return listOrder;
	}
	
	
	/**
	 * 添加地址后返回的id
	 */
	public static String parseAddAddressId(String response)throws Exception{
	
		JSONObject json = new JSONObject(response);
		return json.optString("B");
	}

	/**
	 *  登陆状态，未登录
	 * @param response
	 * @throws Exception
	 */
	public static int parseLoginReturn(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		int res = json.optInt("A", 0);
		if(res == 4){
			JSONObject jo = json.optJSONObject("ZZ");
			if(jo!=null){
				MyApplication.getInstance().ECS_ID_C_A  = jo.optString("C_A");
				MyApplication.getInstance().ECS_ID_C_B  = jo.optString("C_B");
				MyApplication.getInstance().ECS_ID_C_C  = jo.optString("C_C");
			}
		}
		return res;
	}

	/**
	 * 登陆成功返回的用户信息
	 */
	public static User parseLoginUser(String response) throws Exception {
		parseCookie(response);
		User user = null;
		JSONObject json = new JSONObject(response);
		JSONObject jo = json.optJSONObject("A");
		if(jo!=null){
			user = new User();
			user.username = jo.optString("A");
			user.nickname = jo.optString("B");
			user.headphoto = jo.optString("C");
			user.score = jo.optInt("D", 0);
			user.scoreLeven = jo.optInt("E", 0);
			user.pushId = jo.optString("F");
			user.orderNum = jo.optInt("G", 0);
			user.AddressNum = jo.optInt("H", 0);
			user.city = jo.optString("J");
			user.sex = jo.optInt("K", 0);
			user.id = jo.optString("I");
		}
		return user;
	}
	/**
	 *  获得相应的Cookie
	 * @param response
	 * @throws Exception
	 */
	private static void parseCookie(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		int res = json.optInt("L", 0);
		if(res == 0){
			throw new MyLoginException();
		}else{
			JSONObject jo = json.optJSONObject("ZZ");
			if(jo!=null){
				MyApplication.getInstance().ECS_ID_C_A  = jo.optString("C_A");
				MyApplication.getInstance().ECS_ID_C_B  = jo.optString("C_B");
				MyApplication.getInstance().ECS_ID_C_C  = jo.optString("C_C");
			}
		}
	}
	
	/**
	 *  GETINFOR
	 * @param response
	 */
	public static List<Advertisement> getMainAdInfor(String response){
		
		List<Advertisement> beans = new ArrayList<Advertisement>();
		try {
			JSONArray array = new JSONArray(response);
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject =(JSONObject) array.get(i);
				String photourl = InterfaceAddress.AdImageBaseAddress+jsonObject.getString("ad_code");
				String linkurl = jsonObject.getString("ad_link");
				String adname = jsonObject.getString("ad_name");
				Advertisement bean = new Advertisement(photourl,linkurl,adname);
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
	
	/**
	 *  CATEGORYINFOR
	 * @param response
	 */
	public static List<CatergorBean> getCategoryData(String response){
		
		List<CatergorBean> beans = new ArrayList<CatergorBean>();
		try {
			JSONArray array = new JSONArray(response);
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject =(JSONObject) array.get(i);
				CatergorBean bean = new CatergorBean();
				bean.bname = jsonObject.getString("cat_name");
				bean.logo = jsonObject.getString("thumb");
				bean.catid = jsonObject.getInt("cat_id");//分类的id 
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
		
	}
	/**
	 *  GETCATREADATA2
	 * @param response
	 */
	public static List<SelectGoodsBean> getSelectListData(String response){
		
		List<SelectGoodsBean> beans = new ArrayList<SelectGoodsBean>();
		try {
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			
			if(status==1){
				JSONArray array = json.getJSONArray("value");
				for(int i=0;i<array.length();i++){
					SelectGoodsBean bean = new SelectGoodsBean();
					JSONObject jsonObject =(JSONObject) array.get(i);
					bean.brand_id = jsonObject.getInt("brand_id");
					bean.brand_name = jsonObject.getString("brand_name");
					bean.market_dis = jsonObject.getString("juli");
					bean.beans = new ArrayList<GoodsDetailsBean>();
					JSONArray array2 = jsonObject.getJSONArray("goods");
					for(int j=0;j<array2.length();j++){
						JSONObject jsonObject2 =(JSONObject) array2.get(j);
						GoodsDetailsBean bean2 = new GoodsDetailsBean();
						bean2.marketid = jsonObject.getInt("brand_id");
						bean2.marketname = jsonObject.getString("brand_name");
						bean2.goodsid = jsonObject2.getInt("goods_id");
						bean2.goods_name = jsonObject2.getString("goods_name");
						bean2.market_price = jsonObject2.getDouble("shop_price");
						bean2.BigURL = jsonObject2.getString("goods_thumb");
						bean.beans.add(bean2);
					}
					beans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
	
	/**
	 *  marketinfor api
	 * @param response
	 */
	public static MarketIntroductionBean getMarketIntroduction(String response){
		
		MarketIntroductionBean bean = new MarketIntroductionBean();
		
		try {
			JSONArray array = new JSONArray(response);
			JSONObject jo = (JSONObject)array.get(0);
			bean.name = jo.getString("brand_name");
			bean.address = jo.getString("brand_address");
			bean.timestart = jo.getString("brand_timestart");
			bean.timeend = jo.getString("brand_timeend1");
			bean.main = jo.getString("brand_main");
			bean.desc = jo.getString("brand_desc");
			bean.iscollect = jo.getInt("static");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 *  GETMARKETREM api
	 * @param response
	 */
	public static List<GoodsDetailsBean> getMarketRem(String response){
		
		List<GoodsDetailsBean> beans = new ArrayList<GoodsDetailsBean>();
		
		try {
			JSONArray array = new JSONArray(response);
			for(int i=0;i<array.length();i++){
				GoodsDetailsBean bean = new GoodsDetailsBean();
				JSONObject jsonObject =(JSONObject) array.get(i);
				bean.goods_name = jsonObject.getString("goods_name");
				bean.market_price = jsonObject.getDouble("shop_price");
				bean.BigURL = jsonObject.getString("goods_thumb");
				bean.goodsid = jsonObject.getInt("goods_id"); 
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
	
	
	/**
	 * 商铺里的商品 
	 * 商品信息，返回的Json  list
	 */
	public static List<GoodsDetailsBean> getGoodsListData(String response){
		
		List<GoodsDetailsBean> beans = new ArrayList<GoodsDetailsBean>();
		try {
			JSONArray array = new JSONArray(response);
			for(int i=0;i<array.length();i++){
				GoodsDetailsBean bean = new GoodsDetailsBean();
				JSONObject jsonObject =(JSONObject) array.get(i);
				bean.goods_name = jsonObject.getString("goods_name");
				bean.marketid = jsonObject.getInt("brand_id");
				bean.market_price = jsonObject.getDouble("shop_price");
				bean.BigURL = jsonObject.getString("goods_thumb");
				bean.goodsid = jsonObject.getInt("goods_id");
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
	
	
	/**
	 * 商品详情getgoodsinfor
	 * 商品信息，返回的Json  list
	 */
	
	public static GoodsDetailsBean getGoodsDetailsData(String response){
		
		GoodsDetailsBean bean = new GoodsDetailsBean();
		
		try {
			JSONArray array = new JSONArray(response);
			JSONObject jsonObject =(JSONObject) array.get(0);

			bean.marketid = jsonObject.getInt("brand_id");
			bean.BigURL = jsonObject.getString("goods_img");
			bean.goods_name = jsonObject.getString("goods_name");
			bean.goods_weight = jsonObject.getString("goods_weight");
			bean.market_price = jsonObject.getDouble("shop_price");
			bean.netQuantity = jsonObject.getString("netQuantity");
			bean.norms = jsonObject.getString("norms");
			bean.xinghao = jsonObject.getString("xinghao");
			bean.goods_brief =jsonObject.getString("goods_brief");//简介
			bean.goods_sn = jsonObject.getString("goods_sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	
	/*
	 * 商铺列表
	 */
	public static List<MarketBean> getmarketlist(String response){
		
		List<MarketBean> beans = new ArrayList<MarketBean>();
		
		try {
			JSONArray array = new JSONArray(response);
			for(int i=0;i<array.length();i++){
				MarketBean bean = new MarketBean();
				JSONObject jsonObject =(JSONObject) array.get(i);
				bean.brand_id = jsonObject.getInt("brand_id");
				bean.marketname = jsonObject.getString("brand_name");
				bean.x = jsonObject.getDouble("brand_map_x");
				bean.y = jsonObject.getDouble("brand_map_y");
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
		
	}
	
	/**
	 * 商品信息，返回的Json into a List of beans，
	 */
	public static List<GoodsDetailsBean> getGoodsNewlist(String response,int whitch){
		
		List<GoodsDetailsBean> beans = new ArrayList<GoodsDetailsBean>();
		
		try {
			JSONArray array = new JSONArray(response);
			for(int i=0;i<array.length();i++){
				GoodsDetailsBean bean = new GoodsDetailsBean();
				JSONObject jsonObject =(JSONObject) array.get(i);
				bean.goods_name = jsonObject.getString("goods_name");
				bean.BigURL = jsonObject.getString("goods_thumb");
				bean.market_price = jsonObject.getDouble("shop_price");
				if (whitch==2) {
					bean.specialprice = jsonObject.getDouble("market_price");
				}else {
					bean.specialprice = -1d;
				}
				bean.goodsid = jsonObject.getInt("goods_id");
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
	/**
	 *  判断用户账号从其他设备登陆的相应 0是其他设备登陆
	 * @param response
	 */
	public static boolean UnloginUser(String response){
		int returnState=0;
		boolean returnboo = false;
		try {
			JSONObject json = new JSONObject(response);
			returnState = json.getInt("A");
			if (returnState==1) {
				returnboo =true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnboo;
		
	}
	/**
	 * 提交订单返回的数据
	 */
	public static OrderSuccess parseSubmitOrderReturns(String response) throws Exception{
		
		OrderSuccess returndata = new OrderSuccess();
		JSONObject json = new JSONObject(response);
		int statenum = json.optInt("A");
		if (statenum==0) {
			returndata.errorInfo = json.optString("C", "订单异常");
		}else {
			JSONObject obj = json.optJSONObject("B");
			returndata.id = obj.optString("A");
			returndata.sendTimer =  obj.optString("B");
			returndata.allPrice = obj.optDouble("C");
		}
		return returndata;	
	}

	/**
	 * @category 获得热词排行数据
	 */
	public static List<String> getSearchRankingData(String response){
		List<String>list = new ArrayList<String>();
		try {
			JSONArray json = new JSONArray(response);
			for (int i=0;i<json.length();i++) {
				JSONObject object = (JSONObject) json.get(i);
				list.add(object.getString("keyword"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @category 获得购物盛宴的数据
	 */
	public static List<EverBean> getEverShoppingData(String response){
		
		List<EverBean> beans = new ArrayList<EverBean>();
		
	try {
		JSONArray array = new JSONArray(response);
		for(int i=0;i<array.length();i++){
			EverBean bean = new EverBean();
			JSONObject jsonObject =(JSONObject) array.get(i);
			bean.brand_id = jsonObject.getInt("brand_id");
			bean.marketname = jsonObject.getString("brand_name");
			JSONArray array2 = jsonObject.getJSONArray("goods");
			ArrayList<GoodsDetailsBean> goods = new ArrayList<GoodsDetailsBean>();
			for(int j=0;j<array2.length();j++){
				JSONObject jsonObject2 =(JSONObject) array2.get(j);
				GoodsDetailsBean object = new GoodsDetailsBean();
				// The group's date is taken from the first goods item only, so a market with an
				// empty "goods" array keeps the default date.
				if (j==0) {
					bean.date = jsonObject2.getString("_MASK_FROM_V2");
				}
				object.BigURL = jsonObject2.getString("goods_thumb");
				object.goods_name = jsonObject2.getString("goods_name");
				object.marketname = jsonObject.getString("brand_name");
				object.marketid =  jsonObject.getInt("brand_id");
				object.market_price = jsonObject2.getDouble("goods_price");
				object.num = jsonObject2.getInt("goods_number");
				object.goodsid = jsonObject2.getInt("goods_id");
				goods.add(object);								
			}
			bean.goods = goods;
			beans.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return beans;
}

	/**
	 * Returns the "ret" string, or its initial empty value when the response is not an object or
	 * lacks "ret".
	 */
	public static String getSubmitShareReturn(String response) {
 	
		String	string= "";
		try {
			JSONObject object = new JSONObject(response);
			string = object.getString("ret");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return string;
		
	}

	/**
	 * 优惠 券
	 * @param response
	 */
	public static List<CouponBean> getMyCouponData(
			String response) {
		
		List<CouponBean> beans = new ArrayList<CouponBean>();
		
		try {
			JSONObject object = new JSONObject(response);
			int status = object.getInt("status");
			if(status==1){
				JSONArray array = object.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					CouponBean bean = new CouponBean();
					JSONObject jsonObject =(JSONObject) array.get(i);
					bean.Couponid = jsonObject.getInt("bonus_sn");//优惠券编号
					bean.Conditions = jsonObject.getString("type_name");
					bean.Couponprice = jsonObject.getInt("type_money");
					bean.startdate = jsonObject.getInt("start_date");
					bean.enddate = jsonObject.getInt("end_date");
					bean.usetime = jsonObject.getInt("used_time");
					bean.minprice = jsonObject.getInt("min_goods_amount");
					bean.time = jsonObject.getInt("time");
					beans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
}
