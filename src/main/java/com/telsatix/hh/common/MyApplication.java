/*
 * Keeps app-wide state on the Application object: a cart of GoodsDetailsBean entries keyed by
 * goodsid, the current brand id, user coordinates, map points, login data and lazily built
 * helpers. onCreate stores the static instance and creates the cart and point lists, so
 * getInstance and addPoints rely on it having run. Each cart method scans for the first matching
 * goodsid; saveBeans adds only unseen ids, and DelBeansData removes one entry and clears marketid
 * once the cart is empty.
 */
package com.telsatix.hh.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.httpservice.DBManager;
import com.telsatix.hh.httpservice.DataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	/** 程序名字  */
	public static final String MyAppName = "shopapp";
	/** 本地图片缓存大小上限  */
	public static final int CACHE_LIMIT = 25;
	private static MyApplication application;
	private Context mContext;

	private List< GoodsDetailsBean > beans;
	public Integer marketid;

	/**用户的视角*/
	public String x;
	public String y;
	
	/**
	 * 所有购物车中商品的相关地理信息知
	 */
	public List< GeoPoint > geoPoints;
	
	public List<GeoPoint> getGeoPoints()
	{
		return geoPoints;
	}
	public void addPoints(GeoPoint point)
	{
		geoPoints.add(point);
	}
	
	public List< GoodsDetailsBean > getBeans()
	{
		return beans;
	}
	
	/**
	 * Removes the first entry whose goodsid equals id; removing id 7 from a one-item cart leaves
	 * it empty and resets marketid to null.
	 */
	public void DelBeansData(Integer id)
	{
		if ( beans == null )
		{
			beans = new ArrayList< GoodsDetailsBean >();
		}
		for ( int i = 0 ; i < beans.size() ; i++ )
		{
			GoodsDetailsBean bean = beans.get(i);
			if ( id.compareTo( bean.goodsid ) == 0 )
			{
				beans.remove(i);
				break;
			}
		}
		if ( beans.size() == 0 )
			marketid = null;
	}
	
	/**
	 * A bean whose goodsid is already in the cart is rejected with a toast telling the user to
	 * change the quantity there; otherwise it is appended and confirmed.
	 */
	public void saveBeans( GoodsDetailsBean bean , Context context )
	{
		if (beans == null)
			beans = new ArrayList< GoodsDetailsBean >();
		for ( int i = 0 ; i < beans.size() ; i++ )
		{
			GoodsDetailsBean bean2 = beans.get(i);
			if ( bean.goodsid.compareTo( bean2.goodsid ) == 0 )
			{
				Toast.makeText(context, "请在购物车内修改数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		beans.add(bean);
		Toast.makeText(context, "添加购物成功", Toast.LENGTH_SHORT).show();
	}

	public void addGoodsNum(Integer id )
	{
		if ( beans == null )
		{
			beans = new ArrayList< GoodsDetailsBean >();
		}
		for ( int i = 0 ; i < beans.size() ; i++ )
		{
			GoodsDetailsBean bean = beans.get(i);
			if ( id.compareTo( bean.goodsid ) == 0 )
			{
				bean.num++;
				return;
			}
		}
	}
	
	/**
	 * Lowers num by one on the first matching entry with no floor; an unknown id changes nothing.
	 */
	public void delGoodsNum(Integer id)
	{
		if ( beans == null )
		{
			beans = new ArrayList< GoodsDetailsBean >();
		}
		for ( int i = 0 ; i < beans.size() ; i++ )
		{
			GoodsDetailsBean bean = beans.get(i);
			if ( id.compareTo( bean.goodsid ) == 0 )
			{
				bean.num--;
				return;
			}
		}
	}
	private final String FILE_URL = Environment.getExternalStorageDirectory()
			+ "/shopapp/cache/";

	public String getCacheUrl()
	{
		return FILE_URL;
	}

	public DBManager manager;

	public DBManager getDBManager()
	{
		if ( manager == null )
			manager = new DBManager();
		return manager;
	}

	private File CACHE;

	/**
	 * Builds the cache File once, and recreates the directory tree whenever it is missing.
	 */
	public File getCache()
	{
		if ( CACHE == null )
			CACHE = new File( FILE_URL );
		if ( !CACHE.exists() )
		{
			CACHE.mkdirs();
		}
		return CACHE;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		application = this;
		beans = new ArrayList<GoodsDetailsBean>();
		geoPoints = new ArrayList<GeoPoint>();
	}

	public static MyApplication getInstance()
	{
		return application;
	}

	private DataProvider dataProvider;

	/**
	 * Fetches the DataProvider singleton and opens its database only on first use; later calls
	 * reuse it.
	 */
	public DataProvider DataProvider()
	{
		if ( dataProvider == null )
		{
			dataProvider = DataProvider.Instance();
			dataProvider.openDataBase();
		}
		return dataProvider;
	}

	public void setContext( Context context )
	{
		mContext = context;
	}

	public Context getContext()
	{
		if ( mContext == null )
			mContext = this;
		return mContext;
	}

	private NUser user;

	public void setUser( NUser user )
	{
		this.user = user;
	}

	public NUser getCurrentUser()
	{
		return user;
	}

	public boolean islogin = false;
	public String ECS_ID_C_A;
	public String ECS_ID_C_B;
	public String ECS_ID_C_C;
}
