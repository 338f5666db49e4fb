package com.telsatix.hh.common;

/**
 * 手机端需要的接口地址
 */
public class InterfaceAddress {

	/**设置 shopapp.base 时指向该地址（如本机的替身服务器）**/
	public static String BaseAddress = System.getProperty("shopapp.base", "http://m5.shopapp.example");
	
	/**用在从加载选择图片的接口**/
	public static String SelectImageAddress = System.getProperty("shopapp.images", "http://we.shopapp.example/");
	
	/**分类缩略图在服务器上的地址**/
	public static String CatImageBaseAddress = InterfaceAddress.SelectImageAddress + "data/catthumb/";
	
	/**头部滚动广告图片在服务器上的地址**/
	public static String AdImageBaseAddress = InterfaceAddress.SelectImageAddress + "data/afficheimg/";
	
	/**注册*/
	public static String RegAddress = InterfaceAddress.BaseAddress
			+ "/m-reg.php";

	/**商品分类*/
	public static String CategoryAddress = InterfaceAddress.BaseAddress
			+ "/m-category.php";

	/**浏览历史*/
	public static String EverInforAddress = InterfaceAddress.BaseAddress
			+ "/m-everOrder.php";

	/*** 登陆接口 */
	public static String UserLoginAddress = InterfaceAddress.BaseAddress
			+ "/m-u.php?A=L";
	/*** 退出登录接口 */
	public static String UserUnloginAddress = InterfaceAddress.BaseAddress
			+ "/m-u.php?A=O";
	/*** 获取用户信息接口 */
	public static String UserInforAddress = InterfaceAddress.BaseAddress
			+ "/m-i.php?A=A";
	/*** 获取广告信息接口 */
	public static String AdAddress = InterfaceAddress.BaseAddress
			+ "/m-ad.php";
	
	/*** 搜索接口 */
	public static String SearchAddress = InterfaceAddress.BaseAddress
			+ "/m-search.php";
	/*** 条形码搜索接口 */
	public static String SearchBarcodeAddress = InterfaceAddress.BaseAddress
			+ "/m-searchBarcode.php";
	/*** 搜索排行版接口 */
	public static String SearchRankingAddress = InterfaceAddress.BaseAddress
			+ "/m-searchRanking.php";
	/*** 我的搜索接口 */
	public static String MySearchaddress = InterfaceAddress.BaseAddress
			+ "/m-mySearch.php";
	/**获取用户地址 **/
	public static String MyAddress = InterfaceAddress.BaseAddress
			+ "/m-i.php?A=B";
	/**删除用户地址 **/
	public static String DelMyAddress = InterfaceAddress.BaseAddress
			+ "/m-i.php?A=E";
	/**添加地址**/
	public static String Addaddress = InterfaceAddress.BaseAddress
			+ "/m-i.php?A=D";
	/**我的订单**/
	public static String MyOrder = InterfaceAddress.BaseAddress
			+ "/m-o.php?action=A";
	/**我的订单详细**/
	public static String MyOrderDetails = InterfaceAddress.BaseAddress
			+ "/m-o-x.php?action=A";
	/**添加收藏**/
	public static String AddMyFollow =  InterfaceAddress.BaseAddress
			+ "/m-o-x.php";
	/**我的收藏**/
	public static String MyFollow =  InterfaceAddress.BaseAddress
			+ "/m-showCollectBrind.php";
	/**拼单**/
	public static String SelectList =  InterfaceAddress.BaseAddress
			+ "/m-goods.php";
	/**品牌介绍**/
	public static String MarketIntroduction =  InterfaceAddress.BaseAddress
			+ "/m-shopInfo.php";
	/**品牌推荐**/
	public static String MarketRem =  InterfaceAddress.BaseAddress
			+ "/m-rec.php";
	/**此品牌下的商品**/
	public static String MarketGoodsList =  InterfaceAddress.BaseAddress
			+ "/m-shop_cage_goods.php";
	/**商品详情**/
	public static String GoodsDetails =  InterfaceAddress.BaseAddress
			+ "/m-goodsDetail.php";
	/** 获取附近品牌列表接口**/
	public static String MarketListAddress =  InterfaceAddress.BaseAddress
			+ "/m-shopCoordinates.php";
	
	/** 本周新品**/
	public static String MainNewGoodsAddress =  InterfaceAddress.BaseAddress
			+ "/m-new.php";
	/** 超值热销**/
	public static String MainSpecialGoodsAddress =  InterfaceAddress.BaseAddress
			+ "/m-best.php";
	/** 提交订单**/
	public static String SubmitOrderAddress =  InterfaceAddress.BaseAddress
			+ "/order2.php";
	/** 分享成功**/
	public static String ShareSuccessAddress =  InterfaceAddress.BaseAddress
			+ "/m-bonus.php";
	
	/**获得用户所拥有的优惠券**/
	public static String MyCouponAddress =  InterfaceAddress.BaseAddress
			+ "/m-myBonus.php";

}
